/*
 * Returns a value chosen by index for the year card screen. Indexes 0 to 3 give colors, then come
 * the year length, the dreamId extra (-1 when absent), the week-row count, a scheme offset,
 * January 1, the weekday number of yearDate and the yearMonth extra, with January of the year for
 * any other index. The return type is Any, so each caller must cast to the type its index yields.
 */
package app.dream.ui3

import app.compat.ColorResolver
import nian.so.R
import nian.so.view.CardYearActivity
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import kotlin.math.ceil

class CardYearSupplier(private val activity: CardYearActivity, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        when (index) {
            0 -> return ColorResolver.resolveColor(activity, R.color.white,)
            1 -> return ColorResolver.resolveColor(activity, R.color.battleship_grey,)
            2 -> return ColorResolver.resolveColor(activity, R.color.warm_grey,)
            3 -> return ColorResolver.resolveColor(activity, R.color.tomato)
            // Either 365 or 366.
            4 -> return Year.of(activity.yearValue).length()
            5 -> return activity.intent.getLongExtra("dreamId", -1L)
            // number of week rows needed to cover the year
            6 -> return ceil((activity.dayCount - 1 + activity.firstDayIndex) / 7.0).toInt()
            // For example, colorScheme 2 gives 14.
            7 -> return 7 * activity.colorScheme
            8 -> return LocalDate.of(activity.yearValue, 1, 1)
            // ISO numbering, 1 for Monday through 7 for Sunday.
            9 -> return activity.yearDate.dayOfWeek.value
            10 -> return activity.intent.getSerializableExtra("yearMonth") as YearMonth
            else -> return YearMonth.of(activity.yearValue, 1)
        }
    }
}
