/*
 * Rewrites the content of the template step named by fragment.stepId on the IO dispatcher, then
 * posts event 142, shows a toast and finishes the activity. Only content and updateAt change;
 * createAt and iExt1 keep their values.
 */
package app.template

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import app.core.CommonHelpers
import app.toast.showToast
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.getStepById
import nian.so.model.updateStep
import nian.so.template.TemplateItem

suspend fun updateStep(fragment: TemplateEditFragment, label: String, value: String) {
    withContext(Dispatchers.IO) {
        val item = TemplateItem(label, value)

        NianStore.getInstance().let {
            // If no step has this id, !! throws and none of the steps after it run.
            val step = it.getStepById(fragment.stepId)!!
            step.content = GsonHelper.getInstance().toJson(item)
            step.updateAt = System.currentTimeMillis() / 1000
            it.updateStep(step)
        }
    }

    CommonHelpers.postIntEvent(142, EventBus.getDefault())

    showToast(0, "更新成功")

    fragment.activity?.finish()
}
