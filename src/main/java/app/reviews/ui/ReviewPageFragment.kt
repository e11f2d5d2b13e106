/*
 * Dialog that looks up a review page by the "pageId" argument in the stored reviews config and
 * shows its original name. If no page has that id, the dialog dismisses itself before wiring any
 * buttons.
 */
package app.reviews.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.reviewcards.ReviewsManager
import nian.so.reviews.ReviewsPage
import nian.so.view.component.ScopedDialogFragment

class ReviewPageFragment: ScopedDialogFragment()  {

    private val store = ReviewsManager
    var page: ReviewsPage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_review_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val titleInput = view.findViewById<TextView>(R.id.category_name)
        // Missing arguments give -1, while a bundle lacking the key gives getLong's default of 0.
        val pageId = arguments?.getLong("pageId") ?: -1L
        page = store.loadReviewsConfig().pages.firstOrNull {
            it.id == pageId
        }
        // Returning here keeps the listeners below from being set on a dialog that is closing.
        if (page == null) {
            dismiss()
            return
        }

        titleInput.text = "类别原名「${page?.name}」"
        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.categoryConfirmBtn).setOnClickListener {
        }
    }

}
