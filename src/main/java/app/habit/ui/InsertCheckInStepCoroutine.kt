/*
 * Builds one check-in step for the fragment's selected date, stores it and returns the id that
 * insertStep gives back.
 */
package app.habit.ui

import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.threeten.bp.ZoneId

class InsertCheckInStepCoroutine(private val fragment: HabitCheckinFragment) {
    suspend operator fun invoke(): Long {
        val step = Step()
        val now = System.currentTimeMillis() / 1000
        step.updateAt = now
        step.createAt = now
        step.type = 501
        val dream = fragment.dream
        step.dreamId = dream?.id
        // selectedDate must be set before this runs, or the !! throws.
        val date = fragment.selectedDate!!
        // createTime holds the selected day's midnight in the device zone, as epoch seconds in a
        // string. createAt and updateAt hold the current time.
        val dayStart = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond().toString()
        val content = StepHabitContent(1, createTime = dayStart)
        step.content = GsonHelper.getInstance().toJson(content)
        return NianStore.getInstance().insertStep(step)
    }
}
