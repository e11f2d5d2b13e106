/*
 * Saves edits to an existing habit through SaveDreamTask on the IO dispatcher. SaveDreamTask
 * refuses a title that another dream already uses. On success it toasts, posts a NewDreamEvent and
 * finishes the activity. On failure it toasts the warning text.
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NewDreamEvent
import nian.so.habit.NewHabitActivity
import org.greenrobot.eventbus.EventBus
import util.toast

class UpdateDreamTask(
    private val activity: NewHabitActivity,
) {
    private suspend fun saveDream(activity: NewHabitActivity): Boolean {
        return withContext(Dispatchers.IO) {
            SaveDreamTask(activity).run()
        }
    }

    suspend fun run() {
        val ok = saveDream(activity)

        if (ok) {
            App.instance.toast("更新成功")
            EventBus.getDefault().post(NewDreamEvent(0))
            activity.finish()
        } else {
            App.instance.toast(activity.warningText)
        }
    }
}
