/*
 * Shows the review cards of one page in a single-column list and reloads them when EventBus
 * reports changes to that page. loadReviews reads the sorted cards from ReviewsManager and pushes
 * them into the view model. The observer set up in onViewCreated copies each new value into the
 * cards list that the adapter reads, then refreshes the list. The first load happens on the first
 * onResume, and reloads requested while the view is gone wait in pendingReload until the next
 * onResume. Taps open an image viewer, a text sheet with the review, or the card's link.
 */
package app.reviews.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianLongEvent
import nian.so.helper.ScreenInfo
import nian.so.helper.toImageSingle
import nian.so.helper.openUrl
import nian.so.reviews.ReviewsCardShow
import app.reviewcards.ReviewsManager
import app.dream.ui3.StepBaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReviewListFragment : NoOpStepListener() {


    private val viewModel: ReviewsViewModel by viewModels()
    /**
     * Bundle.getLong returns 0 for a missing key, so -1 appears only when the fragment has no
     * arguments at all; a negative id closes the activity in onViewCreated.
     */
    private val pageId by lazy { arguments?.getLong("pageId") ?: -1L }

    private val emptyView: TextView
        get() = requireView().findViewById(R.id.tv_empty)

    // 首次显示
    private var firstResume = true

    /**
     * Shared by reference with the adapter, so it is changed only together with a notify call, as
     * the observer does.
     */
    private val cards = arrayListOf<ReviewsCardShow>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reviews_list, container, false)
    }

    /**
     * Runs synchronously on the caller's thread; the observer hides the loading view again once
     * the new value arrives.
     */
    private fun loadReviews() {

        // 显示加载中
        requireView().findViewById<View>(R.id.loading_view).visibility = android.view.View.VISIBLE
        emptyView.visibility = android.view.View.GONE

        val list = ReviewsManager.getSortedCardsForPage(pageId, false)

        viewModel.mutableCards.value = list

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not the view's, so events can arrive with no
        // view; viewAlive and pendingReload cover that case.
        EventBus.getDefault().register(this)
    }

    private var viewAlive = false
    private var pendingReload = false

    override fun onDestroyView() {
        super.onDestroyView()
        viewAlive = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        when (event.type) {
            // Both event types carry a page id in value, and events for any other page are
            // ignored.
            109, 110 -> {
                if (event.value != pageId) {
                    return
                }
                if (viewAlive) {
                    // 延迟更新
                    launch {
                        delay(400)
                        loadReviews()
                    }
                } else {
                    // Deferred to onResume, which reloads once and clears the flag.
                    pendingReload = true
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared before the first load, so the observer may show the empty message
        // for that load.
        if (firstResume) {
            firstResume = false
            loadReviews()
        }
        // If both conditions hold on the first resume, the page loads twice.
        if (pendingReload) {
            loadReviews()
            pendingReload = false
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewAlive = true

        if (pageId < 0) {
            requireActivity().finish()
            return
        }

        // The host must be a StepBaseActivity; its text size and spacing set the card text.
        val activity = requireActivity() as StepBaseActivity
        val screenInfo = ScreenInfo(activity.textSize.toFloat(), activity.textSpacing.toFloat())

        // 初始化 RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_cards)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        recyclerView.adapter = ReviewCardAdapter(
            requireContext(),
            screenInfo,
            cards,
            true,
            onImageClick = { imgUrl: String ->
                requireActivity().toImageSingle(imgUrl)
            },
            onReviewClick = { reviewContent: String ->
                val fragment = ReviewTextFragment().apply {
                    arguments = Bundle().apply { putString("review", reviewContent) }
                }
                fragment.show(childFragmentManager, "BottomDreamInfoFragment")
            },
            onLinkClick = { link: String ->
                requireActivity().openUrl(link)
            }
        )

        viewModel.cards.observe(viewLifecycleOwner, Observer {
            cards.clear()
            cards.addAll(it)
            requireView().findViewById<View>(R.id.loading_view).visibility = android.view.View.GONE
            // The empty message can show only after the first resume; an empty value seen earlier
            // just clears the text.
            if (it.isEmpty() && !firstResume) {
                emptyView.text = "未点评，快去创建一个吧!"
                emptyView.visibility = android.view.View.VISIBLE
            } else {
                emptyView.visibility = android.view.View.GONE
                emptyView.text = ""
            }
            recyclerView.adapter?.notifyDataSetChanged()
        })
    }


}
