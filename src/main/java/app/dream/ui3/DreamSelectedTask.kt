package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent
import nian.so.view.NewStepA

/**
 * Handles a dream selection: SelectDreamTask2 runs on the IO dispatcher, and bindDream is called
 * on the calling context only after it returns.
 */
class DreamSelectedTask(private val activity: NewStepA, private val event: DreamSelectedEvent) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            SelectDreamTask2(activity, event).run()
        }
        activity.bindDream()
    }
}
