package app.calendar

import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SaveT1Dispatch(
    private val fragment: MenstruationSettingsFragment,
    private val t1: Int
) {

    suspend operator fun invoke() {
        // Event 146 is posted even when no config was loaded and nothing was saved.
        withContext(Dispatchers.IO) { SaveT1Job(fragment, t1).invoke() }

        // Announce the saved settings (event 146)
        CommonHelpers.postIntEvent(146, EventBus.getDefault())
    }
}
