/*
 * Runs a check-in on the fragment's coroutine scope: types 0 and 1 call habitCheckIn with false
 * and true, type 2 calls habitCheckInAlt with false, and any other type calls it with true.
 */
package app.habit.ui

import kotlinx.coroutines.launch
import nian.so.habit.HabitDreamWrapper

class HabitItemActionHandler(private val fragment: HabitCalendarFragment,
                private val type: Int) : (Boolean, HabitDreamWrapper) -> Unit {
    override fun invoke(checked: Boolean, item: HabitDreamWrapper) {
        when (type) {
            0 -> fragment.launch { fragment.habitCheckIn(item, false) }
            1 -> fragment.launch { fragment.habitCheckIn(item, true) }
            2 -> fragment.launch { fragment.habitCheckInAlt(item, false) }
            else -> fragment.launch { fragment.habitCheckInAlt(item, true) }
        }
    }
}
