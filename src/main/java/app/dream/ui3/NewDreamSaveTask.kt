/*
 * Saves a new dream on the IO dispatcher, then announces it and closes the entry screen.
 */
package app.dream.ui3

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewDreamEvent
import nian.so.view.NewDreamA

class NewDreamSaveTask(
    private val title: String,
    private val desc: String,
    private val activity: NewDreamA,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            InsertDreamTask(title, desc, activity).run()
        }
        // This is posted only after the insert returns, so subscribers can already find the new
        // dream.
        EventBus.getDefault().post(NewDreamEvent(0))
        activity.finish()
    }
}
