/*
 * Saves a money step on the IO dispatcher. Back in the caller's context, it posts a
 * StepMoneyStepNewEvent, shows a toast, and then either closes the activity or clears its inputs
 * for another entry.
 */
package app.money.ui

import org.greenrobot.eventbus.EventBus
import app.core.AppDispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.StepMoneyStepNewEvent
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.money.NewMoneyStepA

class SaveStepCoroutine(
    private val closeOnSave: Boolean,
    private val activity: NewMoneyStepA,
    private val step: Step,
) {
    suspend fun run() {
        withContext(AppDispatchers.io) {
            NianStore.getInstance().insertStep(step)
        }

        // withContext suspends until the insert finishes, so listeners receive the event only
        // after the step is stored.
        EventBus.getDefault().post(StepMoneyStepNewEvent())

        if (closeOnSave) {
            App.instance.showToast("记账成功")
            activity.onBackPressed()
        } else {
            App.instance.showToast("记账成功，继续")
            activity.amountText.text = ""
            activity.infoText.setText("")
            // Empties the picked paths and passes the empty list to showPaths, so the displayed
            // paths match it.
            activity.pickedPaths.run {
                clear()
                activity.showPaths(this)
            }
        }
    }
}
