/*
 * Runs DreamSelectedHandler2 on the IO dispatcher. Once it returns, it calls showDreams on the
 * caller's context.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent

suspend fun DreamSelectTask(fragment: QuickEntryFragment, event: DreamSelectedEvent) {
    withContext(Dispatchers.IO) { DreamSelectedHandler2(fragment, event).run() }
    fragment.showDreams()
}
