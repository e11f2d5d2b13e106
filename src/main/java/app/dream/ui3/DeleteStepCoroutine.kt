/*
 * Finishes a step edit. An empty step is deleted from the store and the method returns without
 * posting; otherwise the post runs on the IO dispatcher.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.view.NewStepA

class DeleteStepCoroutine(private val activity: NewStepA) {

    suspend fun postStep() {
        if (activity.isContentEmpty()) {
            try {
                NianStore.getInstance().deleteStep(activity.stepId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        withContext(Dispatchers.IO) {
            PostStepEvent(activity, null).invokeSuspend(Unit)
        }
    }
}
