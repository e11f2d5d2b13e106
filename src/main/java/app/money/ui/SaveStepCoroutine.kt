package app.money.ui

import F3.e_2
import app.core.AppDispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.StepMoneyStepNewEvent
import nian.so.model.Step
import nian.so.money.NewMoneyStepA

class SaveStepCoroutine(
    private val closeOnSave: Boolean,
    private val activity: NewMoneyStepA,
    private val step: Step,
) {
    suspend fun run() {
        // The insert runs on the IO dispatcher and finishes before the event below is posted, so
        // listeners can read the new step.
        withContext(AppDispatchers.io) {
            InsertStepTask(step).invoke()
        }

        e_2.b().e(StepMoneyStepNewEvent())

        // Either leave the screen, or clear amount, info and picked paths so another entry can be
        // made.
        if (closeOnSave) {
            App.instance.showToast("记账成功")
            activity.onBackPressed()
        } else {
            App.instance.showToast("记账成功，继续")
            activity.getAmountText().text = ""
            activity.getInfoText().setText("")
            activity.pickedPaths.run {
                clear()
                // Called after clear, so the path view shows the empty list.
                activity.showPaths(this)
            }
        }
    }
}
