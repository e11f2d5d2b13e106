/*
 * Shows the non-blank tags of one reviews page, chosen by the "pageId" argument, in a three-column
 * grid with drag-to-reorder. onViewCreated loads the page and fills tagList before the adapter is
 * attached. The adapter is given the fragment, so it can reach tagList and page. The done button
 * passes the fragment to a click dispatcher.
 */
package app.reviews.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.action.ClickDispatcher
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import app.reviewcards.ReviewsManager
import nian.so.reviews.ReviewsPage
import nian.so.view.component.ItemMoveCallback

class PageTagsFragment : NoOpStepListener() {

    var page:ReviewsPage? = null
    val reviewsManager = ReviewsManager
    val tagList = arrayListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_page_tags_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments the id is -1, and Bundle.getInt gives 0 when the key is missing. Any
        // id with no matching page throws here.
        page = reviewsManager.loadReviewsConfig().pages.find {it.id == (arguments?.getInt("pageId")?.toLong() ?: -1L) }!!
        val page = page

        initAppbar(view, "点评集「${page?.name}」标签排序")
        // Cleared first, so recreating the view does not append the tags a second time.
        tagList.clear()
        tagList.addAll(page!!.tags.filter { !it.isBlank() })

        val adapter = MultiTypeAdapter(this)
        val callback = ItemMoveCallback()
        val touchHelper = ItemTouchHelper(callback)
        // The drag callback and the RecyclerView share one adapter instance.
        callback.adapter = adapter
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        // Three tags per row.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = adapter
        touchHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
        view.findViewById<View>(R.id.done_view).setOnClickListener(ClickDispatcher(14, this))
    }
}
