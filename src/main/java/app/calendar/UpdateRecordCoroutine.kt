/*
 * Writes a state for a date, then posts event 147 so CalendarFragment.onEvent can refresh the
 * calendar.
 */
package app.calendar

import nian.so.event.NianIntEvent
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate

suspend fun updateRecordCoroutine(fragment: CalendarFragment, date: LocalDate, state: Int) {
    fragment.getViewModel().setRecord(date, state)
    EventBus.getDefault().post(NianIntEvent(147))
}
