/*
 * Groups an index, a percent, a color and a display string as one immutable value.
 */
package app.habit.ui

data class HabitDayCountShow(
    val index: Long,
    val percent: Double,
    val color: Int,
    val value: String,
)
