package app.dream.nfc

import android.app.Activity
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.greenrobot.eventbus.EventBus

/**
 * Checks a habit in for today from outside its home screen (an NFC tag) and tells the user.
 */
object StatusView {

    /**
     * Stores a type 501 check-in step for [dreamId], marked with [useNFC], and shows a toast
     * with [name] when [showToast] is set. Returns the new step's id.
     */
    suspend fun checkInToast(activity: Activity, dreamId: Long, useNFC: Boolean, name: String, showToast: Boolean): Long {
        val stepId = withContext(Dispatchers.IO) {
            val step = Step()
            val epochSecond = System.currentTimeMillis() / 1000
            step.createAt = epochSecond
            step.updateAt = epochSecond
            step.type = 501
            step.dreamId = dreamId
            step.content = GsonHelper.getInstance().toJson(StepHabitContent(0, "", useNFC, epochSecond.toString()))
            NianStore.getInstance().insertStep(step)
        }
        if (showToast) {
            AppLogHelper.showToast(0, "「$name」成功打卡")
        }
        EventBus.getDefault().post(NewStepEvent(2))
        return stepId
    }
}
