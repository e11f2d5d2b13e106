package nian.so.habit

import d.a_2

/**
 * Only checked can change; localDate is stored as a Long, not a LocalDate.
 */
@a_2
data class HabitDay(val type: Int,
                    val localDate: Long,
                    var checked: Boolean,
                    val finishDay: Boolean = false)
