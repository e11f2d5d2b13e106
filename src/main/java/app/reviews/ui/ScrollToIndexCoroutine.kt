/*
 * Waits 300 ms, then scrolls the card list to the given index.
 */
package app.reviews.ui

import kotlinx.coroutines.delay
import nian.so.helper.scrollToIndexHard

suspend fun scrollToIndex(fragment: ReviewCalendarFragment, index: Int) {
    delay(300)
    fragment.cardRecycler.scrollToIndexHard(index, 0)
}
