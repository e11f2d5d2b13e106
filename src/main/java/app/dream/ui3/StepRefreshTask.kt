/*
 * Runs ToggleStepTypeTask for the step on the IO dispatcher, then asks the owning fragment to
 * refresh its step list on the calling context.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Step

class StepRefreshTask(private val owner: BaseStepFragment, private val step: Step) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ToggleStepTypeTask(step).run()
        }
        owner.notifyStepDataSetChanged()
    }
} // StepRefreshTask
