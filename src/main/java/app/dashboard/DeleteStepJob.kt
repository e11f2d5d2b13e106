/*
 * Deletes the step with the given id, if it exists, then refreshes the view model's current dream,
 * which must already be loaded.
 */
package app.dashboard

import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.queryStepById

suspend fun CoroutineScope.deleteStepJob(
    stepId: Long,
    viewModel: IntrospectViewModel
) {
    val step = NianStore.getInstance().queryStepById(stepId)
    if (step != null) {
        NianStore.getInstance().deleteStep(stepId)
        IntrospectViewModel.refreshDream(viewModel, viewModel.dream!!.id)
    }
}
