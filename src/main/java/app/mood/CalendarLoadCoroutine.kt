/*
 * Rebuilds the shared records and items lists from the stored steps of type 722. Steps become
 * per-day MoodRecords keyed by day offset from startDate; items then gets, for each month from
 * startMonth to currentMonth, a header entry followed by its week rows, all numbered by one
 * running index.
 */
package app.mood

import nian.so.helper.headDay
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import nian.so.tools.PhotoCalendarItem
import org.threeten.bp.temporal.ChronoUnit

suspend fun MoodCalendarFragment.loadCalendarItems() {
    records.clear()
    items.clear()
    NianStore.getInstance().queryStepByType(722).forEach {
        try {
            val mood = it.content.parseMood()
            val color = clockValues[mood.m];
            val day = it.createAt.toLong().timeToLocalDate1000()
            val dayIndex = ChronoUnit.DAYS.between(startDate, day)
            val moodRecord = records[dayIndex.toInt()]
            if (moodRecord == null) {
                records[dayIndex.toInt()] = MoodRecord(
                    dayIndex, listOf(mood.m), listOf(color),
                    it.createAt.toLong()
                )
            } else {
                val colors = ArrayList<Int>(moodRecord.colors)
                colors.add(color)
                moodRecord.colors = colors
                // Colors pile up in query order, but only a newer step replaces the kept mood and
                // time, so a day ends with its latest mood and all of its colors.
                if (it.createAt.toLong() > moodRecord.createdAt) {
                    records[dayIndex.toInt()] = MoodRecord(
                        dayIndex, listOf(mood.m), colors,
                        it.createAt.toLong()
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var index = 0L
    var nextMonth = startMonth
    while (nextMonth <= currentMonth) {
        items.add(PhotoCalendarItem(index, 0, nextMonth, null))
        val firstDay = nextMonth.atDay(1)
        val lastDay = nextMonth.atDay(nextMonth.lengthOfMonth())
        val first = firstDay.headDay()
        index += 1
        // At most six rows: if the first row starts on the 1st of a 31-day month, rows start on
        // days 1, 8, 15, 22 and 29, and day 36 is past lastDay.
        for (i in 0..<6) {
            val late = first.plusDays(i * 7L)
            if (late <= lastDay) {
                items.add(PhotoCalendarItem(index, 1, nextMonth, late))
                index += 1
            }
        }
        nextMonth = nextMonth.plusMonths(1)
    }
}
