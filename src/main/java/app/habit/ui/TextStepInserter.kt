/*
 * Stores a free-text habit step of type 501 for the owner's dream, stamped with the current time.
 */
package app.habit.ui

import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

suspend fun textStepInserter(content: String, owner: DreamHabitFragment): Long = Step().run {
    // One seconds-since-epoch value fills both record timestamps and the content's createTime, so
    // all three always agree.
    val date = System.currentTimeMillis() / 1000

    this.updateAt = date
    this.createAt = date
    this.content = GsonHelper.getInstance()
        .toJson(
            StepHabitContent(
                createTime = date.toString(),
                info = content
            )
        )
    this.type = 501
    this.dreamId = owner.dream.id

    NianStore.getInstance().insertStep(this)
}
