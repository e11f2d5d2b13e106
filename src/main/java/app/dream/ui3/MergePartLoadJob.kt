/*
 * Builds the step list on the IO dispatcher, then appends every step as unselected to the
 * activity's stepItems and refreshes the whole adapter.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.DreamMergePartActivity
import nian.so.view.StepSelected

class MergePartLoadJob(private val activity: DreamMergePartActivity) {
    suspend fun run() {
        val dreamId = withContext(Dispatchers.IO) {
            StepListBuildCoroutine(activity).run()
        }
        for (step in dreamId) {
            activity.stepItems.add(StepSelected(step, false))
        }
        activity.stepAdapter.notifyDataSetChanged()
    }
}
