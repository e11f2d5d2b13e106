/*
 * Shows a toast and posts HideDreamEvent(0) on the default EventBus, ignoring its Boolean
 * argument.
 */
package app.dream.ui

import nian.so.event.HideDreamEvent

object ArchiveDreamHandler : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        nian.so.App.showToast(0, "记本归档成功")
        org.greenrobot.eventbus.EventBus.getDefault().post(HideDreamEvent(0))
    }
}
