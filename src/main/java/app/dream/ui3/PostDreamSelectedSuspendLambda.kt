package app.dream.ui3

import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import nian.so.event.DreamSelectedEvent
import nian.so.view.DreamShow

/**
 * Items at position must be a DreamShow, or the cast throws.
 */
suspend fun DreamListFragment.postDreamSelected(position: Int) {
    // The event is posted 200 ms later, then the dialog closes.
    delay(200)
    EventBus.getDefault().post(
        DreamSelectedEvent((items[position] as DreamShow).dream, dreamsType)
    )
    dismiss()
}
