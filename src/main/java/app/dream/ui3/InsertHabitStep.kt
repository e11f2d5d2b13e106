/*
 * Builds and stores a habit check-in step for one dream, then returns the new step's id. Before
 * returning it posts NewStepEvent(2) on the default EventBus, so subscribers learn that a step was
 * added.
 */
package app.dream.ui3

import nian.so.event.NewStepEvent
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.greenrobot.eventbus.EventBus

class InsertHabitStep(private val habitFlag : Boolean, val dreamId : Long) {
    fun insert(): Long {
        val stepAdded = Step()
        val current = System.currentTimeMillis()
        // Times are Unix seconds, so 1,700,000,123,456 ms becomes 1,700,000,123. The same number,
        // as text, goes into the habit content.
        val utcSecond = current / 1000
        val checkData = utcSecond.toString()

        val stepHabitContent = StepHabitContent(0, "", habitFlag, checkData)

        stepAdded.createAt = utcSecond
        stepAdded.updateAt = utcSecond
        stepAdded.content = GsonHelper.getInstance().toJson(stepHabitContent)
        stepAdded.type = 501
        stepAdded.dreamId = dreamId
        val stepId = NianStore.getInstance().insertStep(stepAdded)
        EventBus.getDefault().post(NewStepEvent(2))
        return stepId
    }
}
