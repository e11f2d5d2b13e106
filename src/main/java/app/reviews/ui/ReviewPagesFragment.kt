/*
 * Lists review pages for editing, with drag-to-reorder, a sort-mode toggle and an add button. At
 * view creation it copies the pages and sort mode from the reviews config. The pages list is read
 * directly by the adapter, so each change to it is followed by notifyDataSetChanged. A color pick
 * with index 7 recolors the adapter's selected page, and a long event of type 111 reloads the
 * pages from the config. EventBus registration spans onCreate to onDestroy, so the handlers allow
 * for a missing view.
 */
package app.reviews.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import app.action.ClickDispatcher
import app.clock.edit.FilterCheckListener
import app.dream.ui3.NoOpStepListener
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.event.NianLongEvent
import nian.so.helper.toColorHex
import nian.so.helper.useAccentColor
import nian.so.reviews.ReviewsPage
import nian.so.view.component.DragSortCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("NotifyDataSetChanged")
class ReviewPagesFragment : NoOpStepListener() {

    val viewModel: ReviewPagesViewModel by viewModels()
    
    val pages = arrayListOf<ReviewsPage>()
    /**
     * 0 checks btn_new and 1 checks btn_custom; other values leave the toggle group unchanged.
     */
    var sortMode = 0

    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_reviews_pages, container,false)
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        val themeColorHex = event.color.toColorHex()
        // Only the in-memory list changes here; this handler writes nothing to the config.
        if (event.eventIndex == 7) {
            // The pick is ignored if there is no view or the adapter has not been set yet.
            val adapter = view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? PageAdapter ?: return
            val currentSelectPage = adapter.selectedId
            // Every page whose id matches the selection is recolored; with no match the list stays
            // as it was.
            pages.forEachIndexed { i, item ->
                if (currentSelectPage == item.id) {
                    pages[i] = item.copy(color = themeColorHex)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view,"点评集-设置")

        requireView().findViewById<MaterialButton>(R.id.btn_add_page).useAccentColor()

        val cloudConfig = viewModel.reviewsManager.loadReviewsConfig()

        requireView().findViewById<MaterialButton>(R.id.btn_add_page).setOnClickListener(ClickDispatcher(11, this))

        requireView().findViewById<MaterialButtonToggleGroup>(R.id.btns_sort).addOnButtonCheckedListener(FilterCheckListener(this, 4))

        pages.clear()
        pages.addAll(cloudConfig.pages)

        sortMode = cloudConfig.sorted
        if (sortMode == 0) {
            requireView().findViewById<MaterialButtonToggleGroup>(R.id.btns_sort).check(R.id.btn_new)
        } else if (sortMode == 1) {
            requireView().findViewById<MaterialButtonToggleGroup>(R.id.btns_sort).check(R.id.btn_custom)
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // 拖动排序
        val dragCallback = DragSortCallback()
        val itemTouchHelper = ItemTouchHelper(dragCallback)
        // The adapter gets the same pages list, not a copy, so edits made to pages in this
        // fragment reach it directly.
        val adapter = PageAdapter(pages, requireActivity().supportFragmentManager, ReviewPagesAction(this, 0), ReviewPagesAction(this, 1), ReviewPagesAction(this, 2))
        dragCallback.adapter = adapter
        itemTouchHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        when (event.type) {
            111 -> {
                // 点评 reload
                val cloudConfig = viewModel.reviewsManager.loadReviewsConfig()

                // Any in-memory changes to the list, such as color picks, are replaced by the
                // stored pages.
                pages.clear()
                pages.addAll(cloudConfig.pages)
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
            }
        }
    }
}
