/*
 * Saves a new dream by running SaveNewDreamTask on the IO dispatcher, then handles its Boolean
 * result back in the caller's context. On true it shows a toast, posts NewDreamEvent(0) and
 * finishes the activity. On false, which means the title is already taken, it shows
 * nameUsedMessage and keeps the screen open.
 */
package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.clock.NewClockActivity
import nian.so.event.NewDreamEvent
import org.greenrobot.eventbus.EventBus

class CreateDreamTask(private val activity: NewClockActivity) {
    internal suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            SaveNewDreamTask(activity).invoke()
        }.run run2@ {
            if (this@run2) {
                App.instance.showToast("创建成功")
                EventBus.getDefault().post(NewDreamEvent(0))
                activity.finish()
            } else {
                App.instance.showToast(activity.nameUsedMessage)
            }
        }
    }
}
