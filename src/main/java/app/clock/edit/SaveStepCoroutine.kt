/*
 * Rebuilds the clock content with the new text and stores it as JSON on the step, with a fresh
 * update time.
 */
package app.clock.edit

import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.updateStep

/**
 * 保存备注（协程版本）
 */
fun saveStepCoroutine(fragment: StepEditFragment, content: String) {
    val clock = StepClockContent(
        fragment.clockContent?.state ?: 0,
        content,
        fragment.clockContent!!.createTime,
        fragment.clockContent!!.diff
    )
    fragment.step?.content = GsonHelper.getInstance().toJson(clock)
    // Milliseconds become whole seconds, e.g. 5123 becomes 5.
    fragment.step?.updateAt = System.currentTimeMillis() / 1000
    NianStore.getInstance().updateStep(fragment.step)
}
