/*
 * Turns a mood level, note and tag into Gson JSON and inserts it as a new step of type 722,
 * stamped with the current system time.
 */
package app.mood

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.mood.Mood

class InsertMoodStepJob(
    val level: Int,
    val note: String,
    val tag: String
) {
    suspend fun insert(): Long {
        val step = Step()
        val moodData = Mood(level, note, tag)
        val json = GsonHelper.getInstance().toJson(moodData)
        val nowMs = System.currentTimeMillis()
        // Both timestamps get the same value, in seconds, so a new step starts out unedited.
        step.createAt = (nowMs / 1000)
        step.updateAt = step.createAt
        step.type = 722
        step.content = json
        return insertStep(NianStore.getInstance(), step)
    }
}
