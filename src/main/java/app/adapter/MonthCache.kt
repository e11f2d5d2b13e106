package app.adapter

import nian.so.calendar.CalendarStore
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * The months the calendars page through, filled once at start, with the days each month shows.
 */
object MonthCache {
    val names: Array<String> = CalendarStore.monthsName
    val months: ArrayList<YearMonth> = ArrayList()
    val monthDays: HashMap<YearMonth, ArrayList<LocalDate>> = HashMap()
}
