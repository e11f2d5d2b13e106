/*
 * Row data for a count in a year or year-month; total, percent, showMonth and id can be changed
 * after construction.
 */
package nian.so.habit

import androidx.annotation.Keep
import org.threeten.bp.YearMonth

@Keep
data class HabitCountShowItem(
    val type: Int,
    val year: Int,
    val yearMonth: YearMonth,
    val count: Int,
    var total: Int,
    var percent: Double,
    var showMonth: Boolean = true,
    var id: Int = 0,
)
