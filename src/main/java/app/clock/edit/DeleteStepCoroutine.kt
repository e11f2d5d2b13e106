/*
 * Deletes the step wrapped by a StepClockShow from the NianStore singleton, using the step's id.
 */
package app.clock.edit

import nian.so.clock.StepClockShow
import nian.so.model.NianStore
import nian.so.model.deleteStep

internal class DeleteStepCoroutine(private val show: StepClockShow) {

    suspend fun run() {
        val store: NianStore = NianStore.getInstance()
        val id: Long = show.stepWithDream.step.id
        store.deleteStep(id)
    }
}
