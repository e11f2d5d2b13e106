/*
 * Saves a new template as a type-893 step on the IO dispatcher. Back on the caller's context it
 * then posts event 142, shows a success toast and closes the fragment's activity. The step content
 * is the label and value serialized to JSON.
 */
package app.template

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import app.core.CommonHelpers
import app.toast.showToast
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepByType
import nian.so.template.TemplateItem

suspend fun createTemplate(fragment: TemplateEditFragment, label: String, value: String) {
    withContext(Dispatchers.IO) {
        val size = NianStore.getInstance().queryStepByType(893).size

        val request = Step()
        val item = TemplateItem(label, value)
        val json = GsonHelper.getInstance().toJson(item)

        // Times are stored in whole seconds; for example, 5999 ms becomes 5.
        val now = System.currentTimeMillis() / 1000
        request.createAt = now
        request.updateAt = now

        request.type = 893
        request.content = json
        // iExt1 records how many type-893 steps existed before this insert, so with three already
        // saved the new one gets 3.
        request.iExt1 = size

        // save
        NianStore.getInstance().insertStep(request)
    }

    CommonHelpers.postIntEvent(142, EventBus.getDefault())

    showToast(0, "创建成功")

    fragment.activity?.finish()
}
