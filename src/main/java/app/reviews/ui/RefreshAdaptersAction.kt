/*
 * Reloads the review data off the main thread, then tells the four list adapters that their data
 * changed and updates the count label.
 */
package app.reviews.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

class RefreshAdaptersAction(private val fragment: ReviewsFragment) {
    suspend fun invoke() {
        // Loading runs on the IO dispatcher, and the view updates after it go back to the caller's
        // context, which must be the main thread for view access.
        withContext(Dispatchers.IO) {
            LoadReviewsAction(fragment).invoke()
        }
        fragment.requireView().findViewById<RecyclerView>((R.id.score_select)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<RecyclerView>((R.id.complete)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<RecyclerView>((R.id.score_distribution_grid)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<RecyclerView>((R.id.id_573)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<TextView>((R.id.reviews_count)).text = "共 ${fragment.count} 条"
    }
}
