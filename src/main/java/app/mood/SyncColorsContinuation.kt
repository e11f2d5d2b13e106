package app.mood

import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Applies the change to [MoodEditDialog.mood] off the main thread, then posts
 * event 151 so the mood list reloads.
 */
internal suspend fun MoodEditDialog.syncColors() {
    // The event is posted only after the update has finished, so the 151 reload sees the change.
    withContext(Dispatchers.IO) {
        updateMood(mood)
    }
    CommonHelpers.postIntEvent(
        151,
        EventBus.getDefault(),
    )
}
