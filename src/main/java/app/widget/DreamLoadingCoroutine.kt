/*
 * Runs CreateTimeStepJob for a dream on the IO dispatcher, then passes its result to
 * DreamUiUpdateCoroutine on Main.
 */
package app.widget

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DreamLoadingCoroutine(dreamId: Long) {
    val dream = withContext(Dispatchers.IO) {
        CreateTimeStepJob(dreamId).run()
    }

    withContext(Dispatchers.Main) {
        DreamUiUpdateCoroutine(dream)
    }
}
