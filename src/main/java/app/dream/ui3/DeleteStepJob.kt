/*
 * Deletes one step by its id through the NianStore singleton; RefreshDataJob runs it on the IO
 * dispatcher.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep

class DeleteStepJob(val step: Step) {
    fun run() {
        val store = NianStore.getInstance()
        deleteStep(store, step.id)
    }
}
