package app.dream.ui3

import A2.F_2
import kotlinx.coroutines.withContext
import nian.so.model.Step

suspend fun stepRefreshCoroutine(activity: DreamArchiveBase, step: Step) {
    // Runs DeleteStepCoroutine2 in the F_2.b context and suspends until it returns.
    withContext(F_2.b) {
        DeleteStepCoroutine2(step)
    }
}
