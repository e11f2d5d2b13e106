/*
 * Stores the given info in the current step's JSON content, stamps updateAt in epoch seconds, and
 * persists the step. It then calls onDone, posts NewStepEvent(2) and clears pendingSave.
 */
package app.habit.ui

import app.core.CommonHelpers
import nian.so.event.NewStepEvent
import nian.so.helper.GsonHelper

class SaveStepInfoAction(
    private val owner: DreamEditFragment,
    private val onDone: (() -> Unit)?,
    private val info: String
) {
    suspend operator fun invoke() {
        owner.step?.let { step ->
            val data = HabitReminderUtils.parseStepContent(step.content)
            data.info = info
            step.content = GsonHelper.getInstance().toJson(data)
            step.updateAt = System.currentTimeMillis() / 1000
            CommonHelpers.updateStep("getInstance(...)", step)
        }
        // These run even when owner.step is null and nothing was saved.
        onDone?.invoke()
        org.greenrobot.eventbus.EventBus.getDefault().post(NewStepEvent(2))
        owner.pendingSave = false
    }
}
