/*
 * Flips a found step between types 405 and 406, and every other type, 411 included, becomes 406.
 * The step gets a new updateAt in epoch seconds, is saved, and the current dream is refreshed.
 */
package app.dashboard

import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

suspend fun CoroutineScope.toggleStepTypeJob(
    stepId: Long,
    viewModel: IntrospectViewModel
) {
    val step = NianStore.getInstance().queryStepById(stepId)
    if (step != null) {
        step.updateAt = System.currentTimeMillis() / 1000
        when (step.type) {
            405 -> {
                step.type = 406
            }

            406 -> {
                step.type = 405
            }

            else -> {
                step.type = 406
            }
        }
        NianStore.getInstance().updateStep(step)
        IntrospectViewModel.refreshDream(viewModel, viewModel.dream!!.id)
    }
}
