/*
 * Adds a found step's content to the view model, then posts event 5 after 200 ms, which happens
 * even when the id matches no step.
 */
package app.dashboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import nian.so.model.NianStore
import nian.so.model.queryStepById

suspend fun CoroutineScope.showHintAfterDelayJob(
    stepId: Long,
    viewModel: IntrospectViewModel
) {
    val step = NianStore.getInstance().queryStepById(stepId)
    if (step != null) {
        viewModel.addStep(1, step.content)
    }
    delay(200)
    IntrospectViewModel.postEvent(5)
}
