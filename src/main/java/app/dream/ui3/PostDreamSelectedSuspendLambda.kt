package app.dream.ui3

import F3.e_2
import kotlinx.coroutines.delay
import nian.so.event.DreamSelectedEvent
import nian.so.view.DreamShow

/**
 * Items at position must be a DreamShow, or the cast throws.
 */
suspend fun DreamListFragment.postDreamSelected(position: Int) {
    // The event is posted 200 ms later, then items reload.
    delay(200)
    e_2.b().e(
        DreamSelectedEvent((items[position] as DreamShow).dream, dreamsType)
    )
    loadItems(false, false)
}
