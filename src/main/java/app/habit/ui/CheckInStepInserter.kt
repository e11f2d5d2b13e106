/*
 * Builds and stores a habit step of type 501 for a chosen day and returns the id that insertStep
 * gives back.
 */
package app.habit.ui

import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

suspend fun checkInStepInserter(
    owner: DreamHabitFragment,
    date: LocalDate,
): Long = Step().run {
    // Both record timestamps are seconds since epoch and mark when the insert happened, not the
    // day that was checked.
    updateAt = System.currentTimeMillis() / 1000
    createAt = this.updateAt

    type = 501
    dreamId = owner.dream.id

    // The step is dated to the start of the checked day
    this.content = GsonHelper.getInstance()
        .toJson(
            StepHabitContent(
                type = 1,
                createTime = date.atStartOfDay(ZoneId.systemDefault())
                    .toEpochSecond().toString()
            )
        )

    NianStore.getInstance().insertStep(this)
}
