/*
 * Plain class pairing a date, taken fresh at construction when omitted, with a required page count
 * that callers must name.
 */
package nian.so.event

import org.threeten.bp.LocalDate

class CalendarViewBackTodayEvent(val day: LocalDate = LocalDate.now(), val pageCount: Int) {}
