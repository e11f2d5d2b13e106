/*
 * Handles a tap on a habit wrapper inside the owner's coroutine scope: kind 0 waits 160 ms and
 * then calls toBelmeTraOfHabit with the dream id, while any other kind hands the item to
 * OpenBelmeTraCoroutine.
 */
package app.habit.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.habit.HabitDreamWrapper
import nian.so.helper.toBelmeTraOfHabit

class ItemActionLambda(
    private val owner: HabitCalendarFragment,
    private val kind: Int
) : Function1<HabitDreamWrapper, Unit> {
    override fun invoke(item: HabitDreamWrapper) {
        when (kind) {
            0 -> owner.launch {
                delay(160L)
                owner.activity?.toBelmeTraOfHabit(item.dream.id)
            }

            else -> owner.launch { OpenBelmeTraCoroutine(owner, item).open() }
        }
    }

}
