/*
 * Replaces a found step's content, stamps updateAt with the current epoch seconds, saves it and
 * refreshes the view model's current dream, which must already be loaded; an unknown id changes
 * nothing.
 */
package app.dashboard

import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

suspend fun CoroutineScope.updateStepContentJob(
    stepId: Long,
    content: String,
    viewModel: IntrospectViewModel
) {
    val step = NianStore.getInstance().queryStepById(stepId)
    if (step != null) {
        step.updateAt = System.currentTimeMillis() / 1000
        step.content = content
        NianStore.getInstance().updateStep(step)
        IntrospectViewModel.refreshDream(viewModel, viewModel.dream!!.id)
    }
}
