/*
 * Saves the merged steps through StepBatchSaver on the IO dispatcher, and only after that returns
 * notifies the activity and shows a toast on the caller's context.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Step
import nian.so.view.DreamMergePartActivity
import nian.so.view.StepSelected

internal suspend fun mergePartJob(
    activity: DreamMergePartActivity,
    step: Step,
    partSteps: List<StepSelected>,
    importTodos: Boolean
) {
    withContext(Dispatchers.IO) { StepBatchSaver(step, partSteps, importTodos).save() }
    activity.onMergeFinished()
    AppLogHelper.showToast(0, "合并完成，可去记本页查看")
}
