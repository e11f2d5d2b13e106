/*
 * Creates a habit step of type 501 for the current moment, carrying the given number text, and
 * inserts it through the store, returning the store's Long result.
 */
package nian.so.habit

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

fun insertTodayStep(
    fragment: DreamStepsOfHabitFragment,
    addNumStr: String
): Long {
    val step = Step()
    // One value serves as createAt, updateAt and the content's time string, so all three agree.
    // For example, 1700000000123 ms becomes 1700000000.
    val epochSecond = System.currentTimeMillis() / 1000
    val habitContent = StepHabitContent(0, addNumStr, false, epochSecond.toString())
    step.createAt = epochSecond
    step.updateAt = step.createAt
    val contentStr = GsonHelper.getInstance().toJson(habitContent)
    step.content = contentStr
    step.type = 501
    step.dreamId = fragment.dream.id
    return NianStore.getInstance().insertStep(step)
}
