/*
 * Waits 300 ms, then moves the calendar fragment's list to the given index with zero offset.
 */
package progress.ui

import kotlinx.coroutines.delay
import nian.so.helper.scrollToIndexHard

class ScrollToIndexCoroutine(
    private val holder: ProgressCalendarFragment,
    private val index: Int
) {

    suspend operator fun invoke(): Any {
        delay(300L)
        holder.recyclerView.scrollToIndexHard(index, 0)

        return Unit
    }
}
