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
        if (index >= 0) {
            (owner.titleView.value as AppBarLayout).e(false, false, true)
            delay(800L)
            // Runs 800 ms after the app bar call above.
            owner.getRecyclerView().scrollToIndexHard(index, 0)
        }
    }
}
