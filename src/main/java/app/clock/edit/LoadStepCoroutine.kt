/*
 * Loads the step named by the stepId argument and parses its content into clock data.
 */
package app.clock.edit

import nian.so.money.getClockContent
import nian.so.model.NianStore
import nian.so.model.queryStepById

/**
 * 加载时钟（协程版本）
 */
fun loadStepCoroutine(fragment: StepEditFragment) {
    // A missing argument queries id 0.
    fragment.step = NianStore.getInstance().queryStepById(fragment.arguments?.getLong("stepId") ?: 0)
    // A null step makes the !! throw.
    fragment.clockContent = fragment.step!!.content.getClockContent()
}
