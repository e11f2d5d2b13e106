package nian.so.calendar

import android.icu.util.ChineseCalendar
import android.icu.util.GregorianCalendar
import org.threeten.bp.LocalDate

/**
 * Solar to lunar (Chinese calendar) dates and their labels, worked out by the platform's
 * ChineseCalendar.
 */
object LunarCalendarUtils {

    /** A lunar date: the lunar year, month (1 to 12), day (1 to 30), and whether the month is leap. */
    class Lunar(val lunarYear: Int, val lunarMonth: Int, val lunarDay: Int, val isLeap: Boolean)

    private val monthNames = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val digits = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    private val holidays = mapOf(
        101 to "春节", 115 to "元宵节", 202 to "龙抬头", 505 to "端午节", 707 to "七夕",
        715 to "中元节", 815 to "中秋节", 909 to "重阳节", 1208 to "腊八节", 1223 to "小年"
    )

    @JvmStatic
    fun solarToLunar(date: LocalDate): Lunar {
        val cal = ChineseCalendar(GregorianCalendar(date.year, date.monthValue - 1, date.dayOfMonth).time)
        return Lunar(
            cal.get(ChineseCalendar.EXTENDED_YEAR) - 2637,
            cal.get(ChineseCalendar.MONTH) + 1,
            cal.get(ChineseCalendar.DAY_OF_MONTH),
            cal.get(ChineseCalendar.IS_LEAP_MONTH) == 1
        )
    }

    /**
     * The festival on that lunar day ("除夕" on the last day of the twelfth month), or "" for none.
     */
    @JvmStatic
    fun getLunarHoliday(lunarYear: Int, lunarMonth: Int, lunarDay: Int): String {
        if (lunarMonth == 12 && lunarDay >= 29) {
            val cal = ChineseCalendar()
            cal.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + 2637)
            cal.set(ChineseCalendar.MONTH, 11)
            cal.set(ChineseCalendar.IS_LEAP_MONTH, 0)
            cal.set(ChineseCalendar.DAY_OF_MONTH, 1)
            if (lunarDay == cal.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) return "除夕"
        }
        return holidays[lunarMonth * 100 + lunarDay] ?: ""
    }

    /** The month's name, such as "正月" or "闰四月". */
    @JvmStatic
    fun getLunarFirstDayString(lunarMonth: Int, isLeap: Boolean): String =
        (if (isLeap) "闰" else "") + monthNames[lunarMonth - 1] + "月"

    /** The day's name, such as "初八", "十五" or "廿三". */
    @JvmStatic
    fun getLunarDayString(lunarDay: Int): String = when {
        lunarDay <= 10 -> "初" + digits[lunarDay - 1]
        lunarDay < 20 -> "十" + digits[lunarDay - 11]
        lunarDay == 20 -> "二十"
        lunarDay < 30 -> "廿" + digits[lunarDay - 21]
        else -> "三十"
    }
}
