/*
 * Runs the new-step initializer on the IO dispatcher, then acts back in the caller's context: a
 * result of 0 opens dream creation and closes this screen, and any other result sets up the
 * content.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toNewDream
import nian.so.view.NewStepA

class NewStepCheckJob(private val activity: NewStepA) {
    suspend fun run() {
        try {
            val dreamId = withContext(Dispatchers.IO) {
                NewStepInitializer(activity).initialize()
            }
            if (dreamId == 0L) {
                activity.toNewDream(-1, 0)
                activity.finish()
                return
            }
            activity.setupContent()
        } catch (e: Exception) {
            e.printStackTrace()
            activity.finish()
        }
    }
}
