/*
 * Hosts the reviews pager, with one tab and one list fragment for each review page whose isCheck
 * is set, plus a callback for saved page config. onViewCreated wires the buttons to
 * ReviewsClickListener by kind and attaches the adapter and tab mediator. It then calls readyData,
 * which rebuilds fragments and pages in step and notifies the adapter.
 */
package app.reviews.ui

import app.calendar.PagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.dream.ui3.NoOpStepListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nian.so.R
import nian.so.reviews.ReviewsPage
import app.ui.TabListener
import nian.so.App
import nian.so.event.NianIntEvent
import org.greenrobot.eventbus.EventBus
import util.showToast

class ReviewsPagerFragment : NoOpStepListener() {
    /**
     * Filled only by readyData, in the same order as pages, so entry i is the list fragment for
     * tab i.
     */
    val fragments = arrayListOf<Fragment>()

    private val viewModel by viewModels<ReviewsViewModel>()
    val pages = arrayListOf<ReviewsPage>()

    /**
     * Looked up on each read through requireView, so it throws before onCreateView returns or
     * after the view is destroyed.
     */
    val pager
        get() = requireView().findViewById<ViewPager2>(R.id.pager)

    private val tabListener = TabListener(4, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.reviews_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_setting).setOnClickListener(ReviewsClickListener(this, 0))
        view.findViewById<View>(R.id.btn_search).setOnClickListener(ReviewsClickListener(this, 1))
        view.findViewById<View>(R.id.btn_calendar).setOnClickListener(ReviewsClickListener(this, 2))
        view.findViewById<View>(R.id.btn_sort).setOnClickListener(ReviewsClickListener(this, 3))
        view.findViewById<View>(R.id.btnBack).setOnClickListener(ReviewsClickListener(this, 4))
        // Kind 5 has no branch of its own in ReviewsClickListener and falls through to adding a
        // card to the current tab's page.
        requireView().findViewById<View>(R.id.btnAdd).setOnClickListener(ReviewsClickListener(this, 5))
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabs)
        tabLayout.addOnTabSelectedListener(tabListener)
        pager.adapter = PagerAdapter(this)
        // The mediator titles tab i from pages[i] and rebuilds the tabs when the adapter reports a
        // change, so the tabs appear once readyData notifies.
        TabLayoutMediator(
            tabLayout,
            pager
        ) { tab, position ->
            tab.text = pages[position].name
        }.attach()
        pager.currentItem = 0

        readyData()
    }

    // Builds one list fragment per checked page
    private fun readyData() {
        val list = viewModel.reviewsManager.loadReviewsConfig()

        // Clearing first means a second call replaces the tabs rather than appending to them.
        fragments.clear()

        val itemList = arrayListOf<ReviewsPage>()
        list.pages.filter { it.isCheck }.forEachIndexed { _, page ->
            fragments.add(ReviewListFragment().apply {
                arguments = bundleOf(
                    "pageId" to page.id
                )
            })
            itemList.add(page)
        }
        pages.clear()
        pages.addAll(itemList)

        pager.adapter?.notifyDataSetChanged()
    }
}

/**
 * Called back once the review pages' config is saved (kind 3): toast, close the settings screen,
 * then post 106 so the reviews page closes and is opened again with the new pages.
 */
class ReviewsItemActions(private val fragment: ReviewPagesFragment, private val kind: Int) : (Boolean) -> Any? {
    override fun invoke(saved: Boolean): Any? {
        App.instance.showToast(0, "配置已更新")
        fragment.requireActivity().finish()
        EventBus.getDefault().post(NianIntEvent(106))
        return null
    }
}
