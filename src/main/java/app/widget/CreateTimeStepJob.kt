/*
 * Creates a step for one dream, timestamped now in seconds, and stores it. It then posts
 * NewStepEvent on EventBus and returns the dream read back through CommonHelpers.findDreamById, so
 * listeners get the event before the lookup runs.
 */
package app.widget

import app.core.CommonHelpers
import org.greenrobot.eventbus.EventBus
import nian.so.event.NewStepEvent
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

internal class CreateTimeStepJob(private val dreamId: Long) {
    suspend fun run(): Any? {
        val step = Step()
        // Whole seconds, truncated: for example, 12345678 ms becomes 12345. This value feeds
        // createAt, updateAt and the content's createTime string.
        val now = System.currentTimeMillis() / 1000
        val timeStepContent = StepHabitContent(
            info = "",
            useNFC = false,
            createTime = now.toString()
        )
        step.updateAt = now
        step.createAt = now
        step.content = GsonHelper.instance.toJson(timeStepContent)
        step.type = 501
        step.dreamId = dreamId
        NianStore.getInstance().initDaoSession()
        NianStore.getInstance().insertStep(step)
        EventBus.getDefault().post(NewStepEvent(2))
        return CommonHelpers.findDreamById(NianStore.getInstance(), dreamId)
    }
}
