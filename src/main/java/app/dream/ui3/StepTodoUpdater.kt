package app.dream.ui3

import nian.so.helper.StepTodoWrap
import nian.so.model.NianStore
import nian.so.model.updateStep

class StepTodoUpdater(private val stepTodoWrap: StepTodoWrap) {

    suspend fun update(): Boolean {
        // Failures are printed and reported as false, so the caller learns that the update was not
        // saved.
        try {
            NianStore.getInstance().updateStep(stepTodoWrap.step)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

}
