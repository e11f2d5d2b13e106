/*
 * Runs as a coroutine block: it saves t1 on the IO dispatcher and, only once that returns, posts
 * int event 146 on the default bus. The event is posted even when no save happened because config
 * was null.
 */
package app.calendar

import app.core.CommonHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SaveT1Dispatch(
    private val fragment: MenstruationSettingsFragment,
    private val t1: Int,
    private val completion: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { SaveT1Job(fragment, t1).invoke() }

        // Announce the saved settings (event 146)
        CommonHelpers.postIntEvent(146, EventBus.getDefault())
    }
}
