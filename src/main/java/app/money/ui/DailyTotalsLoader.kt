/*
 * Rebuilds the fragment's dailyTotals map and calendar items list from the steps of every id in
 * fragment.dreamIds. Money records carrying fragment.tagName among their tags are summed per day,
 * keyed by the day's offset from fragment.startDate. The calendar is then laid out from startMonth
 * through endMonth as one month entry followed by its week rows, all numbered by one running
 * counter. Both collections are cleared first, so each call starts fresh. ReloadStatsTask runs
 * this on the IO dispatcher.
 */
package app.money.ui

import nian.so.money.getMoneyContent
import nian.so.helper.headDay
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepByDreamId
import nian.so.money.MoneyTagCalendarItem
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class DailyTotalsLoader(val fragment: TagStatsFragment) {
    fun load() {
        fragment.dailyTotals.clear()
        fragment.items.clear()

        val steps = mutableListOf<Step>()
        fragment.dreamIds.forEach {
            val querySteps = NianStore.getInstance().queryStepByDreamId(it)
            steps.addAll(querySteps)
        }

        // step type 401 holds a money record
        val moneySteps = steps.filter { it.type == 401 }

        moneySteps.forEach { step ->
            try {
                val content = step.content.getMoneyContent()
                // Blank pieces are dropped, so "a,,b" gives [a, b] and an empty tag string gives
                // an empty list, which skips the record below.
                val moneyTags = content.tags.split(",").filter { !it.isBlank() }
                val date = LocalDate.parse(content.createTime)
                val value = content.value.toBigDecimal()
                // The key is a day offset: with startDate 2019-12-30, a record on 2020-01-01 gives
                // 2. Dates before startDate give negative keys.
                val days = ChronoUnit.DAYS.between(fragment.startDate, date)
                val sum = fragment.dailyTotals.get(days.toInt())

                if (moneyTags.isEmpty()) {
                    // This only moves on to the next step; the remaining steps are still summed.
                    return@forEach
                } else {
                    val findTag = moneyTags.find { it == fragment.tagName }
                    if (findTag != null) {
                        // type 1 adds to the day's total, type 0 subtracts from it
                        if (sum == null) {
                            // A record whose type is neither 0 nor 1 leaves the map unchanged.
                            if (content.type == 1) {
                                fragment.dailyTotals[days.toInt()] = value
                            } else if (content.type == 0) {
                                fragment.dailyTotals[days.toInt()] = value.negate()
                            }
                        } else {
                            if (content.type == 1) {
                                fragment.dailyTotals[days.toInt()] = sum.plus(value)
                            } else if (content.type == 0) {
                                fragment.dailyTotals[days.toInt()] = sum.minus(value)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        var month = fragment.startMonth
        // This counts calendar entries rather than dates, so every month entry and week row gets
        // its own sequential number.
        var days = 0L

        // The loop includes endMonth itself.
        while (!(month > fragment.endMonth)) {

            // Month entries have kind 0 and a null date. Week rows below have kind 1 and their
            // first day.
            fragment.items.add(MoneyTagCalendarItem(days, 0, month, null))

            val firstDay = month.atDay(1)
            val lastDay = month.atDay(month.lengthOfMonth())

            val startDay = firstDay.headDay()
            days += 1L

            // There are at most six week rows, seven days apart. A row is kept only while its
            // first day is on or before the month's last day.
            for (int in 0..5) {
                val nextWeek = startDay.plusDays(int * 7L)

                if (nextWeek <= lastDay) {
                    val calendarItem = MoneyTagCalendarItem(days, 1, month, nextWeek)
                    fragment.items.add(calendarItem)
                    days += 1L
                }
            }

            month = month.plusMonths(1)
        }
    }
}
