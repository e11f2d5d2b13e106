/*
 * Runs after a successful deletion: shows a toast, posts a HideDreamEvent with 0 on the default
 * EventBus, then leaves the screen through the activity's back action.
 */
package nian.so.habit

import io.reactivex.functions.Consumer

import nian.so.App
import nian.so.helper.HideDreamEvent

import org.greenrobot.eventbus.EventBus

class DeleteDreamSuccessConsumer(private val fragment: DreamStepsOfHabitFragment) :
    Consumer<Boolean> {
    override fun accept(t: Boolean) {
        App.toast("记本删除成功")
        EventBus.getDefault().post(HideDreamEvent(0))
        // requireActivity throws if the fragment is no longer attached.
        fragment.requireActivity().onBackPressed()
    }
}
