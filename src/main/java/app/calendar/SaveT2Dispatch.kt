/*
 * Runs as a coroutine block: it saves t2 on the IO dispatcher and, only after that returns, posts
 * int event 146 on the default bus. The event is posted even if config was null and nothing was
 * saved.
 */
package app.calendar

import app.core.CommonHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SaveT2Dispatch(private val fragment: MenstruationSettingsFragment, private val t2: Int, private val completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { SaveT2Job(fragment, t2).invoke() }

        // Announce the saved settings (event 146)
        CommonHelpers.postIntEvent(146, EventBus.getDefault())
    }
}
