package app.reviews.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshAdaptersAction(private val fragment: ReviewsFragment) {
    suspend fun invoke() {
        // The load finishes on IO before any adapter is notified, so the notify calls see complete
        // lists.
        withContext(Dispatchers.IO) {
            LoadReviewsAction(fragment).invoke()
        }
        fragment.requireView().findViewById<RecyclerView>((2131297674)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<RecyclerView>((2131297671)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<RecyclerView>((2131297654)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<RecyclerView>((2131297651)).adapter?.notifyDataSetChanged()
        fragment.requireView().findViewById<TextView>((2131298182)).text = "共 ${fragment.count} 条"
    }
}
