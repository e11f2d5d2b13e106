/*
 * Writes edited money content back to the existing step on the IO dispatcher. It then posts
 * StepMoneyStepNewEvent, shows a toast and leaves the screen through onBackPressed.
 */
package app.money.ui

import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.StepMoneyStepNewEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.money.NewMoneyStepA
import nian.so.money.StepMoneyContent
import org.greenrobot.eventbus.EventBus

suspend fun finishStepSave(owner: NewMoneyStepA, content: StepMoneyContent) {
    withContext(Dispatchers.IO) {
        // The !! makes an unknown step id throw NullPointerException inside the IO block, so no
        // event or toast follows.
        NianStore.getInstance().queryStepById(owner.stepId)!!.apply {
            this.content = GsonHelper.getInstance().toJson(content)
            updateAt = System.currentTimeMillis() / 1000
            dreamId = owner.dreamId
            // With no picked images, an empty string is stored instead of JSON.
            if (owner.pickedPaths.size > 0) {
                images = GsonHelper.getInstance().toJson(owner.pickedPaths)
            } else {
                images = ""
            }
            CommonHelpers.updateStep("getInstance(...)", this)
        }
    }
    EventBus.getDefault().post(StepMoneyStepNewEvent())
    App.instance.toast("更新成功")
    owner.onBackPressed()
}
