/*
 * Runs owner.onDreamSelected on the IO dispatcher, then calls showDreams back in the caller's
 * context once that work has returned.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent

class DreamSelectedJob(private val owner: QuickEntryFragment, private val event: DreamSelectedEvent) {
    suspend fun run() {
        withContext(Dispatchers.IO) { owner.onDreamSelected(event) }
        owner.showDreams()
    }
}
