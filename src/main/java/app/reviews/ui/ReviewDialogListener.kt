/*
 * Kind 0 closes the review dialog; other kinds copy its "review" argument, or empty text, to the
 * clipboard if an activity is attached.
 */
package app.reviews.ui

import android.view.View
import nian.so.helper.copyTextToClipboard

class ReviewDialogListener(private val fragment: ReviewTextFragment, val kind: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.dismiss()
            else -> {
                val context = fragment.activity
                context?.copyTextToClipboard(msg = fragment.arguments?.getString("review") ?: "")
            }
        }
    }
}
