package app.mood

import A2.F_2
import app.core.CommonHelpers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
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
        return withContext(F_2.b, FindStepAtDayJob(dayStart))?.let { step ->
            val moodData = Mood(level, note, tag)
            val json = GsonHelper.getInstance().toJson(moodData)
            val nowMs = System.currentTimeMillis()
            // Only updateAt changes. createAt is kept, so the step stays on its original day.
            step.updateAt = nowMs / 1000
            step.content = json
            // Reached only when FindStepAtDayJob found a step for dayStart.
            CommonHelpers.updateStep("getInstance(...)", step)
            Unit
        }
    }
}
