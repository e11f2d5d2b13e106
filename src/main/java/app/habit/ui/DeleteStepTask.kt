/*
 * Deletes the fragment's current step from the store. With no step, it does nothing and returns
 * null.
 */
package app.habit.ui

import nian.so.model.NianStore
import nian.so.model.deleteStep

class DeleteStepTask(
    private val fragment: DreamEditFragment,
) {
    suspend fun run(): Unit? {
        return fragment.step?.let { stepToDelete ->
            NianStore.getInstance().deleteStep(stepToDelete.id)
        }
    }
}
