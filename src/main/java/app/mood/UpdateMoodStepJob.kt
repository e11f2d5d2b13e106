/*
 * Loads the step whose id equals dayStart on the IO dispatcher. It replaces the step's content
 * with newly serialized mood JSON, sets updateAt to the current time in seconds and saves the
 * step; createAt is left as it was.
 */
package app.mood

import kotlinx.coroutines.Dispatchers
import app.core.CommonHelpers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.mood.Mood

class UpdateMoodStepJob(
    val owner: ColorRepository,
    val dayStart: Long,
    val level: Int,
    val note: String,
    val tag: String
) {
    // Returns null when no step was found
    suspend fun update(): Unit? {
        return withContext(Dispatchers.IO) { NianStore.getInstance().queryStepById(dayStart) }?.let { step ->
            val moodData = Mood(level, note, tag)
            val json = GsonHelper.getInstance().toJson(moodData)
            val nowMs = System.currentTimeMillis()
            // Only updateAt moves, so the step keeps its original creation day.
            step.updateAt = nowMs / 1000
            step.content = json
            // Reached only when the query found a step for dayStart.
            CommonHelpers.updateStep("getInstance(...)", step)
            Unit
        }
    }
}
