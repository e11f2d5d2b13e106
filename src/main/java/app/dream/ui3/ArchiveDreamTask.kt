/*
 * Runs DreamLockJob for the dream on the IO dispatcher. Only after it returns without throwing
 * does it show a success toast and post HideDreamEvent(0) on the caller's context.
 */
package app.dream.ui3

import org.greenrobot.eventbus.EventBus
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.HideDreamEvent
import nian.so.model.Dream

class ArchiveDreamTask(private val dream: Dream) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            DreamLockJob(dream).run()
        }
        AppLogHelper.showToast(0, "记本归档成功")
        EventBus.getDefault().post(HideDreamEvent(0))
    }
}
