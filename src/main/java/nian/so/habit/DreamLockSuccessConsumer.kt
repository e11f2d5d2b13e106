/*
 * On archive success, shows a toast and posts a HideDreamEvent with 0. The emitted value is
 * ignored, and unlike the delete consumer the screen stays open.
 */
package nian.so.habit

import io.reactivex.functions.Consumer

import nian.so.App
import nian.so.helper.HideDreamEvent

import org.greenrobot.eventbus.EventBus

object DreamLockSuccessConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        App.toast("记本归档成功")
        EventBus.getDefault().post(HideDreamEvent(0))
    }
}
