/*
 * Builds a habit step of type 501 for a chosen past date and inserts it, returning the Long the
 * store gives back.
 */
package nian.so.habit

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

fun insertOldDayStep(
    fragment: DreamStepsOfHabitFragment,
    date: LocalDate
): Long {
    val step = Step()
    // createAt and updateAt record the current time in epoch seconds, so the chosen day appears
    // only in the content.
    step.createAt = System.currentTimeMillis() / 1000
    step.updateAt = step.createAt
    step.type = 501
    step.dreamId = fragment.dream.id
    // The first field is 1 here and 0 in insertTodayStep. The last field is the date's local
    // midnight in epoch seconds as text; for example, 1970-01-02 in a UTC zone gives "86400".
    val habitContent =
        StepHabitContent(
            1,
            "",
            false,
            date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond().toString()
        )
    val contentStr = GsonHelper.getInstance().toJson(habitContent)
    step.content = contentStr
    return NianStore.getInstance().insertStep(step)
}
