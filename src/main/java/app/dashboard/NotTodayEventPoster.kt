/*
 * A callable that, when invoked, posts NianLongEvent(136, dreamId) on the default EventBus unless
 * timeMillis converts to the current local date.
 */
package app.dashboard

import nian.so.event.NianLongEvent
import nian.so.helper.timeToLocalDate1000
import org.threeten.bp.LocalDate

class NotTodayEventPoster(
    val timeMillis: Long,
    val dreamId: Long
) : () -> Unit {
    override fun invoke() {
        val time = timeMillis.timeToLocalDate1000()
        if (time != LocalDate.now()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(NianLongEvent(136, dreamId))
        }
    }
}
