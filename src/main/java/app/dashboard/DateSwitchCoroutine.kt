/*
 * Must run in a coroutine. After a 300 ms pause it posts an IntrospectEvent of type 5, then the
 * new date, and shows a toast that the date changed.
 */
package app.dashboard

import kotlinx.coroutines.delay
import nian.so.App
import nian.so.event.IntrospectDashboardDateEvent
import nian.so.event.IntrospectEvent
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate

class DateSwitchCoroutine(val date: LocalDate) {
    suspend fun switchDate() {
        delay(300L)
        EventBus.getDefault().post(IntrospectEvent(5))
        EventBus.getDefault().post(IntrospectDashboardDateEvent(date))
        App.instance.showToast("已切换日期")
    }
}
