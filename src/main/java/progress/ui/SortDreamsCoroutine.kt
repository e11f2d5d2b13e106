/*
 * Saves the order shown on screen by storing each dream's position, then posts NianIntEvent(124)
 * after a 400 ms pause and finishes the activity.
 */
package progress.ui

import kotlinx.coroutines.delay
import nian.so.event.NianIntEvent
import nian.so.model.NianStore
import nian.so.model.updateDream
import nian.so.progress.ProgressShow
import org.greenrobot.eventbus.EventBus

class SortDreamsCoroutine(private val fragment: ProgressSortFragment) {

    suspend operator fun invoke(): Any {
        val store = NianStore.getInstance()
        fragment.items.forEachIndexed { index, progressShow ->
            progressShow as ProgressShow

            with (progressShow.pDream.dream) {
                // Each item must be a ProgressShow, and its dream gets its 1-based position, so
                // the third item gets 3.
                sortIndex = index + 1
                store.updateDream(this)
            }
        }

        delay(400L)
        EventBus.getDefault().post(NianIntEvent(124))
        fragment.requireActivity().finish()
        return Unit
    }
}
