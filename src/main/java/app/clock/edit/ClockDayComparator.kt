package app.clock.edit

import nian.so.clock.StepClockShow
import org.threeten.bp.LocalDate

/**
 * Orders a clock dream's timings for its list: newest day first, and within a day the latest start
 * first. dayTotals holds each day's summed time; mode 1 puts the days with more time first instead.
 */
class ClockDayComparator(
    private val mode: Int,
    private val dayTotals: Map<LocalDate, Long>
) : Comparator<StepClockShow> {
    override fun compare(a: StepClockShow, b: StepClockShow): Int {
        val byDay = if (mode == 1) {
            compareValues(dayTotals[b.startDay] ?: 0L, dayTotals[a.startDay] ?: 0L)
        } else {
            compareValues(b.startDay, a.startDay)
        }
        if (byDay != 0) return byDay
        return compareValuesBy(b, a, { it.start }, { it.stepWithDream.step.createAt })
    }
}
