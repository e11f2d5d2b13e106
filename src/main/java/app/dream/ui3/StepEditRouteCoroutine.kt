/*
 * Opens the matching editor for the step shown in BigStepContentA. The step is looked up on IO.
 * Type 401 opens the money editor with the type parsed from its content; types 101, 102, 501, 601
 * and 701 open nothing. Any other type opens the general editor, and a missing step does nothing.
 */
package app.dream.ui3

import nian.so.helper.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toEditStep
import nian.so.helper.toNewMoneyStep
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.BigStepContentA

class StepEditRouteCoroutine(private val view: BigStepContentA) {

    suspend fun routeEdit() {
        val step = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepById(view.stepId) }
        if (step != null) {
            when (step.type) {
                401 -> {
                    // The parsed content supplies the money type, and the dream id and step id
                    // come from the step record.
                    val wrap = AppHelpers.run { step.stepMoneyContentOf() }
                    view.toNewMoneyStep(step.dreamId, wrap.type, step.id.toLong())
                }
                102 -> return
                101 -> return
                701 -> return
                601 -> return
                501 -> return
                else -> view.toEditStep(step.id.toLong())
            }
        }
    }
}
