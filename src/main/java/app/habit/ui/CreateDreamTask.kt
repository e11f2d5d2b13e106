/*
 * Saves a new habit through HabitSaver on the IO dispatcher, then reports the result. On success
 * it toasts, posts a NewDreamEvent and finishes the activity. On failure it toasts the activity's
 * warning text and leaves the activity open.
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NewDreamEvent
import nian.so.habit.NewHabitActivity
import org.greenrobot.eventbus.EventBus
import util.toast

class CreateDreamTask(
    private val activity: NewHabitActivity,
) {
    private suspend fun saveNewDream(activity: NewHabitActivity): Boolean {
        return withContext(Dispatchers.IO) {
            HabitSaver(activity).save()
        }
    }

    suspend fun run() {
        val ok = saveNewDream(activity)
        if (ok) {
            App.instance.toast("创建成功")
            EventBus.getDefault().post(NewDreamEvent(0))
            activity.finish()
        } else {
            App.instance.toast(activity.warningText)
        }
    }
}
