package nian.so.helper

import org.threeten.bp.LocalDate

/**
 * day defaults to the current date, read from the system clock when each instance is built.
 */
class CalendarViewBackTodayEvent(val day : LocalDate = LocalDate.now() , val pageCount : Int)
