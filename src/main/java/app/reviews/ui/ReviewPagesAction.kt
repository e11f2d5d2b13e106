package app.reviews.ui

import androidx.core.os.bundleOf
import nian.so.reviews.ReviewsPage

/**
 * Row callbacks of ReviewPagesFragment's PageAdapter: kind 0 flips the page's checked state, 1
 * opens the page's tags, any other kind opens the page's details.
 */
class ReviewPagesAction(private val fragment: ReviewPagesFragment, private val kind: Int) : (ReviewsPage) -> Unit {
    override fun invoke(item: ReviewsPage) {
        when (kind) {
            0 -> {
                fragment.pages.filter { it.id == item.id }.forEach { it.isCheck = !item.isCheck }
                fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(nian.so.R.id.recyclerView).adapter?.notifyDataSetChanged()
            }
            1 -> TagsFragment().apply { arguments = bundleOf("pageId" to item.id) }.show(fragment.childFragmentManager, "menu")
            else -> ReviewPageFragment().apply { arguments = bundleOf("pageId" to item.id) }.show(fragment.childFragmentManager, "menu")
        }
    }
}
