package app.dream.ui3

import nian.so.helper.StepTodoWrap
import nian.so.model.NianStore
import nian.so.model.updateStep

class StepTodoUpdater(private val stepTodoWrap: StepTodoWrap) {

    suspend fun update() {
        // Failures are printed and swallowed, so the caller never learns whether the update was
        // saved.
        try {
            NianStore.getInstance().updateStep(stepTodoWrap.step)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
