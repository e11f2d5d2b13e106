/*
 * Rewrites the content and update time of the step whose id is cartonId, then sets success to
 * true. If no step has that id, it returns and leaves success unchanged.
 */
package app.carton.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

suspend fun CoroutineScope.StepSaver(viewModel: CartonEditFragment2, success: Ref.BooleanRef) {
    val nianStore = NianStore.getInstance()
    val step = nianStore.queryStepById(viewModel.cartonId) ?: return
    val now = System.currentTimeMillis() / 1000
    step.updateAt = now
    step.content = CartonEditFragment2.buildCartonJson(viewModel)
    val db = NianStore.getInstance()
    db.updateStep(step)
    success.element = true
}
