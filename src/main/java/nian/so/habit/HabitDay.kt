/*
 * One date stored as a Long, with a mutable checked flag and a finish-day flag that defaults to
 * false.
 */
package nian.so.habit

import androidx.annotation.Keep

@Keep
data class HabitDay(val type: Int,
                    val localDate: Long,
                    var checked: Boolean,
                    val finishDay: Boolean = false)
