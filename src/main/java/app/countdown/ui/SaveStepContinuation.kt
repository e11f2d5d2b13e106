/*
 * Persists the form. A positive itemId updates that step in place through buildStepContinuation.
 * Otherwise every stored step of type 706 gets its index raised, and a new step is built and
 * inserted. Either way a toast is shown, the host activity finishes and a CountDownEvent("added")
 * is posted.
 */
package app.countdown.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.CountDownEvent
import nian.so.helper.GsonHelper
import nian.so.helper.getCountDownItem
import nian.so.model.NianStore
import nian.so.model.insertStep
import nian.so.model.queryStepById
import nian.so.model.queryStepByType
import nian.so.model.updateSteps
import nian.so.model.updateStep
import nian.so.model.Step
import org.greenrobot.eventbus.EventBus

suspend fun saveStepContinuation(fragment: CountDownEditFragment, title: String) {
    if (fragment.itemId > 0) {
        val store = NianStore.getInstance()
        // Throws NullPointerException if the step with itemId no longer exists.
        val l = queryStepById(store, fragment.itemId)!!
        val step = withContext(Dispatchers.IO) {
            buildStepContinuation(fragment, l, title)
        }
        updateStep(NianStore.getInstance(), step)
        App.instance.showToast("已更新")
    } else {
        val store = NianStore.getInstance()
        val countDownSteps: List<Step> = queryStepByType(
            store,
            706
        )
        val needUpdateList: MutableList<Step> = ArrayList()
        // Shift every existing countdown down by one so the new one comes first
        for (step in countDownSteps) {
            step.content.getCountDownItem().run {
                // Indices 0, 1, 2 become 1, 2, 3, leaving 0 free.
                copy(index = index.plus(1))
            }.let {
                step.content = GsonHelper.getInstance().toJson(it)
                needUpdateList.add(step)
            }
        }
        // All shifted steps are written in one updateSteps call before the new step is built.
        NianStore.getInstance().updateSteps(ArrayList(needUpdateList))

        val step: Step = withContext(Dispatchers.IO) {
            CountDownStepCoroutine(fragment, title, null).invoke(this, null) as Step
        }
        insertStep(NianStore.getInstance(), step)
        App.instance.showToast("已保存")
    }
    fragment.requireActivity().finish()
    EventBus.getDefault().post(CountDownEvent("added"))
}
