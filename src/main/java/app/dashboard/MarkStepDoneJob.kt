/*
 * Marks a step done: a found step of type 405 or 406 becomes 411, while any other type keeps its
 * type. Either way the step gets a new updateAt in epoch seconds before it is saved and the
 * current dream is refreshed.
 */
package app.dashboard

import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

suspend fun CoroutineScope.markStepDoneJob(
    stepId: Long,
    viewModel: IntrospectViewModel
) {
    val step = NianStore.getInstance().queryStepById(stepId)
    if (step != null) {
        step.updateAt = System.currentTimeMillis() / 1000
        when (step.type) {
            405 -> {
                step.type = 411
            }

            406 -> {
                step.type = 411
            }
        }
        NianStore.getInstance().updateStep(step)
        IntrospectViewModel.refreshDream(viewModel, viewModel.dream!!.id)
    }
}
