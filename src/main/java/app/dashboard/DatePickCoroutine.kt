/*
 * Moves the introspect screen to a picked date in timed steps: a toast, the model update, a second
 * toast, and then an optional step selection.
 */
package app.dashboard

import kotlinx.coroutines.delay
import nian.so.App
import nian.so.event.IntrospectDreamPickDateEvent
import org.threeten.bp.LocalDate

suspend fun IntrospectFragment.datePickCoroutine(date: LocalDate, event: IntrospectDreamPickDateEvent) {
    App.showToast(0, "稍等，日期切换中")
    delay(800)
    viewModel.setDate(date)
    App.showToast(0, "已更新")

    // The sticky event is removed once the date is set, so a later EventBus registration does not
    // receive it again.
    org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event)

    // Only a positive step id leads to a step selection, and that happens after a second pause.
    if (event.stepId > 0L) {
        delay(800)
        selectStepById(event.stepId)
    }
}
