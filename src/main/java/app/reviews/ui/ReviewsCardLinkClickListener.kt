package app.reviews.ui

import android.view.View
import app.clock.edit.MultiTypeListAdapter
import nian.so.reviews.ReviewsCardShow

class ReviewsCardLinkClickListener(
    private val adapter: MultiTypeListAdapter,
    private val item: ReviewsCardShow,
    private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 sends jumpLink to the secondary listener; other kinds send imageLink to the
            // primary one. Both casts fail if the listener is not a ClickActionLambda.
            0 -> { (adapter.secondaryListener as ClickActionLambda).invoke(item.jumpLink) }
            else -> { (adapter.primaryListener as ClickActionLambda).invoke(item.imageLink) }
        }
    }
}
