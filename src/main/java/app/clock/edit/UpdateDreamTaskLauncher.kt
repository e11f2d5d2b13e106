package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.clock.NewClockActivity
import nian.so.event.NewDreamEvent
import org.greenrobot.eventbus.EventBus

/**
 * Saves the edited clock dream the way CreateDreamTask saves a new one: the write runs on IO, then
 * the editor closes, or stays open with a message when the title is taken.
 */
class UpdateDreamTaskLauncher(private val activity: NewClockActivity) {
    internal suspend operator fun invoke() {
        val ok = withContext(Dispatchers.IO) { UpdateDreamTask(activity).invoke() }
        if (ok) {
            App.instance.showToast("更新成功")
            EventBus.getDefault().post(NewDreamEvent(0))
            activity.finish()
        } else {
            App.instance.showToast(activity.nameUsedMessage)
        }
    }
}
