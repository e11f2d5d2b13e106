/*
 * Turns a Gregorian date into lunar month and day text through ICU's ChineseCalendar. The month
 * index picks a name from lunarMonthNames, the day is spelled from lunarDigits, and 闰 is put in
 * front for a leap month.
 */
package nian.so.helper

import android.icu.util.ChineseCalendar
import android.icu.util.GregorianCalendar
import org.threeten.bp.LocalDate

private val lunarMonthNames =
    arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
private val lunarDigits = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

/**
 * The lunar (Chinese calendar) month and day of [date], such as "闰四月初八" or "腊月廿三".
 */
fun getLunarShow(date: LocalDate): String {
    // GregorianCalendar counts months from 0, so 2024-05-15 is built as (2024, 4, 15).
    val cal = ChineseCalendar(GregorianCalendar(date.year, date.monthValue - 1, date.dayOfMonth).time)
    // ChineseCalendar.MONTH also counts from 0, so index 0 gives 正 and index 11 gives 腊.
    val month = cal.get(ChineseCalendar.MONTH)
    val day = cal.get(ChineseCalendar.DAY_OF_MONTH)
    val leap = if (cal.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else ""
    val dayShow = when {
        // Day 1 to 10 gives 初一 to 初十 and day 11 to 19 gives 十一 to 十九. For example, day 23 gives 廿
        // + lunarDigits[2], which is 廿三.
        day <= 10 -> "初" + lunarDigits[day - 1]
        day < 20 -> "十" + lunarDigits[day - 11]
        day == 20 -> "二十"
        day < 30 -> "廿" + lunarDigits[day - 21]
        else -> "三十"
    }
    return leap + lunarMonthNames[month] + "月" + dayShow
}

@JvmName("lunarShowOf") fun LocalDate.getLunarShow(): String = getLunarShow(this)
