/*
 * Runs loadReplyCountsCoroutine on the IO dispatcher and suspends until it finishes.
 */
package app.reply

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchReplyCountsCoroutine() {
    withContext(Dispatchers.IO) {
        loadReplyCountsCoroutine()
    }
}
