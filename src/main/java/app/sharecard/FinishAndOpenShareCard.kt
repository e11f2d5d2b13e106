/*
 * Loads the step named by the activity's "stepId" extra on Dispatchers.Default, then finishes the
 * activity and opens that step's share card through toStepShareCard; run supplies invoke's scope.
 */
package app.sharecard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import nian.so.helper.toStepShareCard
import nian.so.sharecard.ShareCardActivity

class FinishAndOpenShareCard(private val activity: ShareCardActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val step = withContext(Dispatchers.Default) { LoadStepFunction(activity)(this) }
        activity.finish()
        activity.toStepShareCard(step)
    }

    suspend fun run() = coroutineScope { invoke(this) }
}
