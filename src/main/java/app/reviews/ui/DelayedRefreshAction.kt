/*
 * Waits 300 milliseconds, then asks the fragment to reload its data.
 */
package app.reviews.ui

import kotlinx.coroutines.delay

class DelayedRefreshAction(private val fragment: ReviewsFragment) {
    suspend fun invoke() {
        delay(300L)
        fragment.loadData()
    }
}
