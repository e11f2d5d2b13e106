/*
 * Waits 160 ms, then opens toBelmeTraOfHabit for the habit's dream id, doing nothing if the
 * fragment is detached.
 */
package app.habit.ui

import kotlinx.coroutines.delay
import nian.so.habit.HabitDreamWrapper
import nian.so.helper.toBelmeTraOfHabit

class OpenBelmeTraCoroutine(val owner: HabitCalendarFragment, val habit: HabitDreamWrapper) {
    suspend fun open() {
        delay(160)
        owner.activity?.toBelmeTraOfHabit(habit.dream.id)
    }
}
