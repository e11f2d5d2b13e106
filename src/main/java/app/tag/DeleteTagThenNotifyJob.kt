/*
 * Runs the tag deletion on the IO dispatcher, then calls onComplete only after it finishes.
 */
package app.tag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteTagThenNotifyJob(
    private val onComplete: () -> Unit,
    private val tagName: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            DeleteTagStepsJob(tagName).run()
        }
        onComplete()
    }
}
