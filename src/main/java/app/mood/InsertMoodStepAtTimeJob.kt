/*
 * Turns a mood level, note and tag into Gson JSON and inserts it as a new step of type 722,
 * stamped with the given local date-time instead of the current clock.
 */
package app.mood

import nian.so.helper.toMilliseconds
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.mood.Mood
import org.threeten.bp.LocalDateTime

class InsertMoodStepAtTimeJob(
    val level: Int,
    val note: String,
    val tag: String,
    val time: LocalDateTime
) {
    suspend fun insertAtTime(): Long {
        val step = Step()
        val moodData = Mood(level, note, tag)
        val json = GsonHelper.getInstance().toJson(moodData)
        val nowMs = time.toMilliseconds()
        // Steps store whole seconds, so the milliseconds are divided by 1000 and the remainder is
        // dropped.
        step.createAt = (nowMs / 1000)
        step.updateAt = step.createAt
        step.type = 722
        step.content = json
        return insertStep(NianStore.getInstance(), step)
    }
}
