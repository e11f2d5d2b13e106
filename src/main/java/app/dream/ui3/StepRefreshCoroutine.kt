package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Step

suspend fun stepRefreshCoroutine(activity: DreamArchiveBase, step: Step) {
    // Runs DeleteStepCoroutine2 in the Dispatchers.IO context and suspends until it returns.
    withContext(Dispatchers.IO) {
        DeleteStepCoroutine2(step)
    }
}
