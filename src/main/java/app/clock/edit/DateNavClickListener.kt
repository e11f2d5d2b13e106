/*
 * Handles clicks on the clock statistics screen, and the integer id given at construction picks
 * the action. Id 0 opens the tool screen for the fragment's dream. Id 1 launches a summary
 * refresh. Ids 2 and 3 move the shared range in ClockFilterScopeStore.thatDay one unit forward or
 * back, by its current type. Any other id shows the summary bottom sheet. The range is changed in
 * place before the refresh is launched, so the refresh starts only after the new bounds are set.
 */
package app.clock.edit

import android.view.View
import app.coroutine.CoroutineLauncher
import nian.so.clock.ClockFilterScopeStore
import nian.so.clock.ClockSummaryBottomSheetFragment
import nian.so.helper.toSameMonth
import nian.so.helper.toSameWeek
import nian.so.helper.toToolCenter
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth

/**
 * One instance is created per clickable view; the same fragment can hand out several of them, each
 * with its own fixed id.
 */
class DateNavClickListener(
    @JvmField val listener: BelmeTraFragment2,
    @JvmField val id: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Only 0 to 3 have their own branch; every other id falls through to the bottom sheet.
        when (this.id) {
            0 -> {
                // If the fragment has no activity, the safe call skips the navigation; dreamId is
                // widened through Number so any numeric type becomes a Long.
                this.listener.activity?.toToolCenter("clockTime", (this.listener.dreamId as Number).toLong())
            }
            1 -> {
                CoroutineLauncher.launch(this.listener, null, ClockSummaryRefresher(true, this.listener), 3)
            }
            2 -> {
                val statsFragment = this.listener
                // thatDay is one shared object, so the new bounds written below are seen by every
                // other reader of the store.
                val range = ClockFilterScopeStore.thatDay
                // From the arithmetic, type 0 steps by a day, 1 by a week, 2 by a month and 3 by a
                // year; any other type leaves the range as it is, but the refresh still runs.
                when (range.type) {
                    0 -> {
                        // Start and end become the same date, so the range stays a single day; the
                        // last day of a month rolls over to the 1st of the next one.
                        val nextDay = (range.startDay as LocalDate).plusDays(1L)
                        range.startDay = nextDay
                        range.endDay = nextDay
                    }
                    1 -> {
                        val startDay = range.startDay as LocalDate
                        val weekStart = startDay.toSameWeek()
                        range.startDay = weekStart.plusDays(7L)
                        // The new range spans seven days, from 7 to 13 days after what toSameWeek
                        // returns.
                        range.endDay = weekStart.plusDays(13L)
                    }
                    2 -> {
                        val startDay = range.startDay as LocalDate
                        val monthStart = startDay.toSameMonth()
                        // YearMonth takes care of month lengths and year rollover; December moves
                        // to January of the next year, and atEndOfMonth gives 28, 29, 30 or 31.
                        val yearMonthPlusMonths = YearMonth.of(monthStart.year, monthStart.month).plusMonths(1L)
                        range.startDay = yearMonthPlusMonths.atDay(1)
                        range.endDay = yearMonthPlusMonths.atEndOfMonth()
                    }
                    3 -> {
                        val yearPlusYears = Year.of((range.startDay as LocalDate).year).plusYears(1L)
                        // length() is 365 or 366, so atDay(length) is always the last day of that
                        // year.
                        val length = yearPlusYears.length()
                        range.startDay = yearPlusYears.atDay(1)
                        range.endDay = yearPlusYears.atDay(length)
                    }
                }
                // The refresh is launched only after both bounds are written.
                CoroutineLauncher.launch(statsFragment, null, ClockSummaryRefresher(false, statsFragment), 3)
            }
            3 -> {
                val statsFragment2 = this.listener
                val range = ClockFilterScopeStore.thatDay
                when (range.type) {
                    0 -> {
                        val previousDay = (range.startDay as LocalDate).minusDays(1L)
                        range.startDay = previousDay
                        range.endDay = previousDay
                    }
                    1 -> {
                        val startDay = range.startDay as LocalDate
                        val weekStart = startDay.toSameWeek()
                        // The range becomes the seven days that end the day before the week start:
                        // weekStart−7 through weekStart−1.
                        range.startDay = weekStart.minusDays(7L)
                        range.endDay = weekStart.minusDays(1L)
                    }
                    2 -> {
                        val startDay = range.startDay as LocalDate
                        val monthStart = startDay.toSameMonth()
                        // Going back from January gives December of the previous year.
                        val yearMonthMinusMonths = YearMonth.of(monthStart.year, monthStart.month).minusMonths(1L)
                        range.startDay = yearMonthMinusMonths.atDay(1)
                        range.endDay = yearMonthMinusMonths.atEndOfMonth()
                    }
                    3 -> {
                        // The new range is the whole previous year, from day 1 to day 365 or 366.
                        val yearMinusYears = Year.of((range.startDay as LocalDate).year).minusYears(1L)
                        val length = yearMinusYears.length()
                        range.startDay = yearMinusYears.atDay(1)
                        range.endDay = yearMinusYears.atDay(length)
                    }
                }
                CoroutineLauncher.launch(statsFragment2, null, ClockSummaryRefresher(false, statsFragment2), 3)
            }
            else -> {
                // The sheet is attached to the fragment's child fragment manager under a fixed
                // tag.
                ClockSummaryBottomSheetFragment().show(this.listener.childFragmentManager, "ClockSummaryBottomSheetFragment")
            }
        }
    }
}
