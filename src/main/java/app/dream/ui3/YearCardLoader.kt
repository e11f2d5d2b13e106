/*
 * Builds the year card data for CardYearActivity. Steps, optionally limited to one dream, are
 * totalled per date into queryDateMap: a step count normally, or summed clock diffs in clock mode,
 * where lastClickTime tracks the largest day total. A second pass stores a DayOfNianYear for each
 * day of the year in dayMap. A third appends each month's weekday offset, length, cell count and
 * adapter to the activity's lists.
 */
package app.dream.ui3

import nian.so.money.getClockContent
import nian.so.helper.timeToLocalDate
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryAllShowStep
import nian.so.model.queryDreamById
import nian.so.view.CardYearActivity
import nian.so.view.CardYearAdapter
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class YearCardLoader(
    private val activity: CardYearActivity
) {
    operator fun invoke() {
        val queryDateMap: HashMap<LocalDate, Long> = hashMapOf()

        val allSteps = NianStore.getInstance().queryAllShowStep()
        // A positive dreamId acts as a dream id filter. A dream tagged "clock" switches the
        // whole load into clock mode.
        val steps = if (activity.dreamId > 0) {
            // Only a "clock" tag turns clock mode on; other tags leave isSyncing as it was.
            NianStore.getInstance().queryDreamById(activity.dreamId)?.run {
                if (this.tags == "clock") {
                    activity.isSyncing = true
                }
            }
            allSteps.filter { it.dreamId == activity.dreamId }
        } else allSteps

        for (step in steps) {
            if (activity.isSyncing) {
                // Steps whose content has no clock data are skipped in clock mode.
                val stepClockContent = step.content.getClockContent() ?: continue
                val date = stepClockContent.createTime.timeToLocalDate()
                val value = queryDateMap[date] ?: 0
                val key = value + stepClockContent.diff
                // lastClickTime only rises, so it ends as the largest day total, unless its
                // earlier value was larger.
                if (key > activity.lastClickTime) {
                    activity.lastClickTime = key
                }
                queryDateMap[date] = key

            } else {
                val date = step.createAt.timeToLocalDate1000()
                val value = queryDateMap[date] ?: 0
                queryDateMap[date] = value + 1
            }
        }

        // Level thresholds at one and two thirds of the largest total. With lastClickTime 90, a is
        // 30 and b is 60.
        val a = activity.lastClickTime / 3.0
        val b = (activity.lastClickTime * 2) / 3.0

        // One entry for each day of the year.
        for (i in 1..activity.dayCount) {
            // ofYearDay throws if dayCount is more than the number of days in yearValue.
            val calDate = LocalDate.ofYearDay(activity.yearValue, i)

            val value = queryDateMap[calDate] ?: 0
            // With a 30 and b 60, a total of 20 maps to 1, 45 to 3 and 60 or more to 5. A total of
            // 0 stays 0, and -1 passes through.
            val item = if (activity.isSyncing) {
                // Clock totals are bucketed into levels by thirds of the largest day total
                val num = if (value == -1L) value else if (value == 0L) 0
                else if (value < a) 1
                else if (value < b) 3
                else 5
                CardYearActivity.DayOfNianYear(calDate, num.toLong(), 0)
            } else {
                // Outside clock mode the raw step count is stored.
                CardYearActivity.DayOfNianYear(calDate, value, 0)
            }
            activity.dayMap[calDate] = item
        }

        for (i in 0..11) {
            val thisMonth = activity.yearDate.plusMonths(i.toLong())
            // ym is month i+1 of yearValue and supplies the month length. thisMonth comes from
            // yearDate and supplies the weekday.
            val ym = YearMonth.of(activity.yearValue, 1).plusMonths(i.toLong())
            // The ISO weekday value is 1 for Monday through 7 for Sunday.
            val firstDayValue = thisMonth.dayOfWeek.value

            val cellCount = ym.lengthOfMonth()
            activity.firstDayOffsets.add(firstDayValue)
            activity.monthList.add(cellCount)
            // Month length plus the leading offset: a 31-day month starting on a Wednesday (3)
            // gives 33.
            activity.weekList.add(cellCount + firstDayValue - 1)
            activity.colorList.add(
                CardYearAdapter(
                    activity,
                    i
                )
            )
        }
    }
}
