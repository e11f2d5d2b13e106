/*
 * Waits 500 ms, then finds the first step whose date equals the picked date. If one exists, it
 * collapses the app bar without animation, waits 800 ms more, and scrolls to that index.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.delay
import nian.so.event.NormalDreamPickDateEvent
import nian.so.helper.scrollToIndexHard

class ScrollToDateCoroutine(private val owner: BelmeTraFragment4, private val event: NormalDreamPickDateEvent) {

    suspend fun scroll() {
        delay(500L)
        // pick date
        val index = owner.stepList.indexOfFirst {
            it.date == event.date
        }
        // indexOfFirst gives -1 when no step has that date, and then nothing moves.
        if (index >= 0) {
            (ViewFinder(owner, 0)() as AppBarLayout).setExpanded(false, false)
            delay(800L)
            owner.recyclerView.scrollToIndexHard(index, 0)
        }
    }
}
