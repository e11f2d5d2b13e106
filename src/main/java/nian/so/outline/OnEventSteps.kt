/*
 * Runs OnEventStepWork for a step action on the IO dispatcher.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnEventSteps(private val outline: DreamStepsOfOutlineA, private val event: OutlineStepAction) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            OnEventStepWork(outline, event).run()
        }
        // Reached only after the IO work finishes, back on the caller's dispatcher.
        outline.updateListView()
    }

}
