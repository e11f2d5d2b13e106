package nian.so.habit

import d.a_2

/**
 * weekday holds 1-based positions as strings, as built in buildDreamMenu.
 */
@a_2
data class ReminderTime(val hour: Int, val minute: Int, val weekday: List<String>)
