/*
 * Holds top-level calendar helpers. The main one builds a month's grid: the month's own days
 * padded with days from the months on either side, as a fixed block of dates stored in a
 * caller-supplied map. Also holds a check that a date's month lies in the cached month range.
 */
@file:JvmName("CalendarStoreKt")

package nian.so.calendar

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

const val CALENDAR2_VIEW_DAY = 2
const val TIME_OUT_RANGE = "仅支持前后 5 年的范围"

/**
 * True only when the date's year-month is one of the cached months. The day itself is ignored.
 */
fun LocalDate.checkInMonths(): Boolean {
    val target = YearMonth.of(year, monthValue)
    // The months MainStartupTask lays out at the main screen's start.
    return app.adapter.MonthCache.months.contains(target)
}

// 以周一开头，前补上月、后补下月，凑满 monthDayShowSize 个日期
fun YearMonth.fillLocalDate(hashMap: HashMap<YearMonth, List<LocalDate>>) {
    val first = atDay(1)
    // ISO day-of-week runs from Monday = 1 to Sunday = 7, so this counts the leading days of the
    // previous month. For example, a month that starts on a Wednesday gets 2.
    val beforeMonthSize = first.dayOfWeek.value - 1
    val list = mutableListOf<LocalDate>()
    if (beforeMonthSize > 0) {
        for (index in beforeMonthSize downTo 1) {
            first.minusDays(index.toLong()).apply {
                list.add(this)
            }
        }
    }
    for (index in 0 until lengthOfMonth()) {
        first.plusDays(index.toLong()).apply {
            list.add(this)
        }
    }
    // The grid always holds 42 cells. A 31-day month starting on Wednesday has 2 + 31 = 33 cells,
    // so 9 days of the next month are added. Even the largest case, a Sunday start with 6 + 31 =
    // 37, leaves room to fill.
    val afterFillSize = CalendarStore.monthDayShowSize - list.size
    list.last().apply {
        if (afterFillSize > 0) {
            for (index in 1..afterFillSize) {
                plusDays(index.toLong()).apply {
                    list.add(this)
                }
            }
        }
    }
    // Replaces any earlier grid stored for the same month.
    hashMap[this] = list
}
