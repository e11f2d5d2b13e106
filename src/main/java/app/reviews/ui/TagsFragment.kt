/*
 * Dialog for viewing and adding tags of one review page, found by the "pageId" argument in
 * ReviewsManager's config. Its public store, tags and page fields are shared state:
 * TagEditListener appends to tags and saves through store, and TagOperationCallback refreshes the
 * grid afterwards. If no page matches, the dialog closes before any wiring.
 */
package app.reviews.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.money.ui.DispatchClickListener
import app.reviewcards.ReviewsManager
import nian.so.reviews.ReviewsPage
import nian.so.view.component.ScopedDialogFragment

class TagsFragment : ScopedDialogFragment() {

    val store = ReviewsManager
    val tags = arrayListOf<String>()
    var page: ReviewsPage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_review_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val titleInput = view.findViewById<TextView>(R.id.category_name)
        page = store.loadReviewsConfig().pages.firstOrNull {
            it.id == getPageId()
        }

        if (page == null) {
            dismiss()
            return
        }
        titleInput.text = "标签「${page?.name}」"

        // Rebuilds tags from the page each time the view is created, dropping blank entries, so
        // repeated calls do not duplicate them.
        tags.clear()
        tags.addAll(page?.tags?.filter { !it.isBlank() } ?: listOf())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).let {
            // Three tag cells per row.
            it.layoutManager = GridLayoutManager(it.context, 3)
            it.adapter = MultiTypeAdapter(this)
            it.adapter?.notifyDataSetChanged()
        }

        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.categoryConfirmBtn).setOnClickListener(TagEditListener(this, 0))
        view.findViewById<View>(R.id.cateogex_edit_button).setOnClickListener(DispatchClickListener(this, page!!, 15))
    }

    /**
     * Read on each call; -1 without arguments, and 0 from getLong when the key is absent.
     */
    fun getPageId(): Long {
        return arguments?.getLong("pageId") ?: -1L
    }

}
