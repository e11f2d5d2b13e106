/*
 * Fills CardMonthActivity's dayList with one DayOfNianYear per cell from 1 to titleView.value.
 * Cells outside the run of real days get stepCount -1; every other day gets the number of steps
 * queryAllShowStep returns for dream monthTitle.value. For a dream tagged clock, the count is
 * replaced by the day's summed clock diff and isLoading is set. After the loop, those sums are
 * rebucketed to 1, 3 or 5, so CardMonthAdapter shades them like step counts. Each call appends to
 * dayList.
 */
package nian.so.view

import nian.so.helper.AppHelpers

import app.core.CommonHelpers

import nian.so.model.NianStore
import nian.so.model.queryAllShowStep

import org.threeten.bp.LocalDate

class CardMonthLoader(val activity: CardMonthActivity) {

    fun load() {
        var maxCount = 0L

        val monthDays = activity.titleView.value
        val dayList = activity.dayList

        (1..monthDays).forEach { dayOfMonth ->
            var stepCount: Long

            // Cell n maps to day n - showWeekends.value + 1. For example, with showWeekends.value
            // 3 and recyclerView.value 30, cells 1–2 and 33 onward are placeholders and cell 3 is
            // day 1.
            if (dayOfMonth < activity.showWeekends.value || dayOfMonth - activity.showWeekends.value + 1 > activity.recyclerView.value) {
                stepCount = -1L

                // A placeholder carries weekHeader.value as its date and yearHeader.value as its
                // color; the adapter hides any cell whose stepCount is -1.
                dayList.add(
                    CardMonthActivity.DayOfNianYear(
                        date = activity.weekHeader.value,
                        stepCount = stepCount,
                        color = activity.yearHeader.value.toInt()
                    )
                )

                return@forEach
            }

            val date = LocalDate.of(
                activity.weekHeader.value.year,
                activity.weekHeader.value.month,
                dayOfMonth - activity.showWeekends.value + 1
            )

            val dreamId = activity.monthTitle.value

            // Start and end are both the same date, so this returns a single day's steps.
            val steps = queryAllShowStep(
                NianStore.getInstance(),
                date,
                date,
                0L,
                dreamId
            )

            stepCount = steps.size.toLong()

            // Only a positive dream id is looked up; otherwise the plain step count stays.
            if (dreamId > 0) {
                CommonHelpers.findDreamById(NianStore.getInstance(), dreamId)
                    ?.let { dream ->
                        if (dream.tags == "clock") {
                            activity.isLoading = true

                            // A step whose content does not parse gives null and adds 0 to the
                            // sum.
                            val clocks = steps.map { AppHelpers.run { it.content.parseStepClock() } }

                            // For clock dreams a day counts its total clocked time instead of its step count.
                            val sum = clocks.map { it?.diff ?: 0L }.sum()
                            stepCount = sum
                            if (sum > maxCount) {
                                maxCount = sum
                            }
                        }
                    }
            }


            dayList.add(
                CardMonthActivity.DayOfNianYear(
                    date = date,
                    stepCount = stepCount,
                    color = 0
                )
            )
        }

        // Bucket clock totals into thirds of the month's maximum.
        if (activity.isLoading && maxCount > 0) {
            // For example, maxCount 90 gives thresholds 30 and 60, so a sum of 20 becomes 1, 45
            // becomes 3 and 90 becomes 5.
            val period = maxCount.toDouble() / 3
            val high = 2 * maxCount.toDouble() / 3

            dayList.forEach {
                val step = it.stepCount.toDouble()

                // Placeholders and zero days keep their value, so they stay hidden or get the
                // zero-step color.
                if (it.stepCount == -1L || it.stepCount == 0L) return@forEach

                if (step < period) {
                    it.stepCount = 1L
                } else if (step < high) {
                    it.stepCount = 3L
                } else {
                    it.stepCount = 5L
                }
            }
        }

    }

}
