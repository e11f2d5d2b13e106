/*
 * Builds the chart's per-entry points and its grouped summary from the fragment's step list. The
 * sort fills the shared max and min refs, which then set each point's percentage and the axis
 * labels pushed on the main thread. Entries are then regrouped by week, month or year and summed
 * per group.
 */
package app.habit.ui

import app.habit.ui.HabitReminderUtils.parseStepContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.habit.NumberSummaryStepShow
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.toSameMonth
import nian.so.helper.toSameWeek
import nian.so.helper.toSameYear
import org.threeten.bp.temporal.ChronoUnit
import kotlin.jvm.internal.Ref

class ChartDataLoader(private val chart: DreamHabitFragment) {
    suspend fun load() {
        val max = Ref.FloatRef()
        // Bounds start at opposite extremes so the first parsed value replaces both during
        // sorting.
        max.element = -Float.MAX_VALUE
        val min = Ref.FloatRef()
        min.element = Float.MAX_VALUE
        
        var result = ArrayList<DayScore>()
        
        val copy = chart.stepDataList
        // The sort orders by creation time and also records max and min, so listGap is only
        // meaningful after this call.
        val itemsBefore = copy.sortedWith(ValueRangeComparator(chart, max, min))
        val listGap = (max.element - min.element)
        val step = listGap / 5
        
        itemsBefore.forEach{ stepWithTime: StepWithTime -> 
            val content = parseStepContent(stepWithTime.step.content)
            chart.parseFloatOrNull(content.info)?.toFloat()?.let { value ->
                val percentage = if (listGap == 0f) 1.0 else (value - min.element).toDouble() / listGap
                val date = timeToLocalDate1000(content.createTime.toLong())
                // Inserting at index 0 reverses the ascending order, so habitDays ends up newest
                // first.
                result.add(0, DayScore(date, percentage, value.toString()))
            }
        }
        
        chart.habitDays.clear()
        chart.habitDays.addAll(result)

        withContext(Dispatchers.Main) {
            AxisLabelsUpdate(chart, max, min, step).update()
        }
        
        // Summary
        val items = itemsBefore.map {
            // Scope 1, 2 and 3 move the date through the toSame helpers for week, month and year;
            // any other scope keeps the day.
            var date = chart.startDate.plusDays(it.time)
            when (chart.summaryScope) {
                1 -> {
                    date = date.toSameWeek()
                }
                2 -> {
                    date = date.toSameMonth()
                }
                3 -> {
                    date = date.toSameYear()
                }
            }
            // Update the time to the aggregated date
            it.time = ChronoUnit.DAYS.between(chart.startDate, date)
            // The same StepWithTime object is returned, so its changed time is also seen through
            // the fragment's list.
            it
        }
        
        val grouped = items.groupBy { it.time }
        val summaryItems = ArrayList<NumberSummaryStepShow>()
        var maxSum = 0.0
        
        grouped.forEach { (time, stepsForTime) ->
            val timeSum = stepsForTime.fold(0.0f) { acc: Float, stepWithTime: StepWithTime ->
                chart.parseFloatOrNull(parseStepContent(stepWithTime.step.content).info)?.let { acc + it.toFloat() } ?: acc
            }
            if (timeSum > maxSum) {
                maxSum = timeSum.toDouble()
            }
            summaryItems.add(NumberSummaryStepShow(time, timeSum))
        }
        
        if (summaryItems.isNotEmpty()) {
            // Each percent is relative to the largest group total, e.g. totals 4 and 8 give 0.5
            // and 1.
            summaryItems.forEach { sum ->
                sum.percent = if (maxSum == 0.0) 0.0 else sum.data / maxSum
            }
            // Reverses groupBy's first-seen order, which follows the time-sorted entries.
            summaryItems.reverse()
        }
        chart.dayStats.clear()
        chart.dayStats.addAll(summaryItems)
    }
}
