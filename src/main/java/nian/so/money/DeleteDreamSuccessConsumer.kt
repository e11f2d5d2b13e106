/*
 * Handles a finished dream deletion by showing a toast, posting HideDreamEvent(0) on the default
 * EventBus and leaving the screen through a back press.
 */
package nian.so.money

import io.reactivex.functions.Consumer
import nian.so.App
import nian.so.helper.HideDreamEvent
import org.greenrobot.eventbus.EventBus

private class DeleteDreamSuccessConsumer(private val fragment: DreamStepsOfMoneyFragment) :
    Consumer<Boolean> {
    override fun accept(b: Boolean) {
        App.toast("记本删除成功", 0)
        EventBus.getDefault().post(HideDreamEvent(0))
        fragment.requireActivity().onBackPressed()
    }
}
