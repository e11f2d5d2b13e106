/*
 * Saves the switch state through SaveSwitchJob on the IO dispatcher, then posts int event 146. The
 * event is posted only after the save returns, and it is posted even when config was null and
 * nothing was written.
 */
package app.calendar

import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ToggleSwitchJob(
    private val fragment: MenstruationSettingsFragment,
    private val isChecked: Boolean
) {

    suspend operator fun invoke() {
        withContext(Dispatchers.IO) { SaveSwitchJob(fragment, isChecked).invoke() }

        // Announce the saved settings (event 146)
        CommonHelpers.postIntEvent(146, EventBus.getDefault())
    }
}
