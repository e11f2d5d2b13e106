/*
 * Event holding a LocalDate, which defaults to today when the event is built, plus a page count.
 */
package nian.so.helper

import org.threeten.bp.LocalDate

class CalendarViewChangedayEvent(val day : LocalDate = LocalDate.now() , val pageCount : Int)
