/*
 * Searches review cards by keyword or lists those of one date, and shows the results in a
 * RecyclerView whose adapter shares the reviews list. A text search runs from the search box
 * through doSearch. It also runs from setItemChecked with the shared SearchHelper keyword, which
 * posts the result count as well. When a date argument is given, refreshList loads that date's
 * reviews, and EventBus events 101 and 102 step the date back or forward a day. onViewCreated
 * fills the view model's card map and card list from every review page before any search can run
 * from the view.
 */
package app.reviews.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.StepBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.event.NianInt2Event
import nian.so.event.NianIntEvent
import nian.so.helper.ScreenInfo
import nian.so.helper.hideKeyboard
import nian.so.helper.openUrl
import nian.so.helper.showKeyboard
import nian.so.helper.toImageSingle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import app.reviewcards.ReviewsManager
import app.tag.SearchHelper
import app.dream.ui3.StepListView
import nian.so.reviews.ReviewsCardShow
import util.showToast

class SearchReviewsFragment : NoOpStepListener(), StepListView {


    /**
     * When true, the app bar is hidden, cards open in the tool center and the keyboard is not
     * raised.
     */
    private val hideAppBar by lazy {
        arguments?.getBoolean("hideAppBar") ?: false
    }

    private val dateArg by lazy {
        arguments?.getString("date") ?: ""
    }

    /**
     * Stays null without a date argument; in that case date events are ignored and no date list is
     * loaded.
     */
    private var date: LocalDate? = null

    private val viewModel by viewModels<ReviewSearchViewModel>()

    val reviews = arrayListOf<ReviewsCardShow>()

    // Re-runs the search with the shared search keyword
    override fun setItemChecked(position: Int, checked: Boolean) {
        // isAdded is checked first, so requireActivity is never reached on a detached fragment,
        // where it would throw.
        if (!isAdded || isRemoving || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) return
        val key = SearchHelper.keyword
        // A blank keyword gives an empty list without querying the view model.
        val result = if (key.isBlank()) emptyList() else viewModel.search(key)
        reviews.clear()
        reviews.addAll(result)
        reviewAdapter.setKeyword(key)
        reviewAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(NianInt2Event(2, reviews.size))
    }

    /**
     * Counts the shown results, not checked rows.
     */
    override fun getSelectedCount() = reviews.size

    override fun notifyChanged() {
        reviews.clear()
        reviewAdapter.setKeyword("")
        reviewAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(NianInt2Event(2, reviews.size))
    }

    private val searchBox
        get() = requireView().findViewById<EditText>(R.id.edit)

    /**
     * Built on first use; the host activity must be a StepBaseActivity or the cast throws. The
     * adapter holds the reviews list itself, so changes made to reviews show after a notify.
     */
    private val reviewAdapter by lazy {
        val activity = requireActivity() as StepBaseActivity
        val info = ScreenInfo(activity.textSize.toFloat(), activity.textSpacing.toFloat())
        ReviewCardAdapter(
            requireContext(), info, reviews, true,
            { url -> requireActivity().toImageSingle(url) },
            { review ->
                ReviewTextFragment().apply {
                    arguments = Bundle().apply {
                        putString("review", review)
                    }
                }.show(childFragmentManager, "BottomDreamInfoFragment")
            },
            { url -> requireActivity().openUrl(url) }
        )
    }

    fun doSearch() {
        val key = searchKey.trim()

        // A blank or all-space key shows a toast and clears the shown results instead of
        // searching.
        val result =
            if (key.isBlank()) {
                App.instance.showToast(0, "未搜索到任何点评")
                emptyList<ReviewsCardShow>()
            } else {
                viewModel.search(searchKey.trim())
            }
        searchBox.hideKeyboard()
        reviewAdapter.setKeyword(searchKey)
        reviews.clear()
        reviews.addAll(result)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from onCreate to onDestroy, longer than the view, which is why
        // refreshList reaches the list through view?.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.search_reviews, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // For example, with date D, event 101 sets the date to D minus one day and reloads; any
        // other value changes nothing.
        val d = date ?: return
        when (event.value) {
            101 -> {
                date = d.minusDays(1)
                refreshList()
            }

            102 -> {
                date = d.plusDays(1)
                refreshList()
            }
        }
    }

    // Loads the reviews of the current date off the main thread, then redraws the list
    private fun refreshList() {
        launch {
            // The query is the date's ISO text, yyyy-MM-dd. A null result leaves the list as it
            // was, but the list is still redrawn.
            val result = withContext(Dispatchers.IO) {
                val day = date ?: return@withContext null
                viewModel.search(day.toString())
            }
            if (result != null) {
                reviews.clear()
                reviews.addAll(result)
            }
            view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if (dateArg.isNotBlank()) {
            // LocalDate.parse needs ISO yyyy-MM-dd text and throws on anything else.
            date = LocalDate.parse(dateArg)
        }

        if (hideAppBar) {
            val appBar = view.findViewById<View>(R.id.appbar)
            appBar.visibility = View.GONE
        } else {
            initAppbar(view)
        }


        requireView().findViewById<View>(R.id.iv_clear).setOnClickListener {
            searchBox.setText("")
        }

        searchBox.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                true
            } else {
                false
            }
        }

        // Only the key-up of Enter searches, so a single press does not search twice for its down
        // and up events.
        searchBox.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                doSearch()
                true
            } else {
                false
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerview).let {
            val layoutManager = GridLayoutManager(it.context, 1)
            it.layoutManager = layoutManager
            if (hideAppBar) {
                reviewAdapter.openInToolCenter = true
            }
            reviewAdapter.highlightKeywords = true
            it.adapter = reviewAdapter
        }


        // Every page is read, checked or not: its name goes into cardMap under its id and its
        // sorted cards are appended to cards.
        ReviewsManager.loadReviewsConfig().pages.forEach {
            viewModel.cardMap[it.id] = it.name
            viewModel.cards.addAll(ReviewsManager.getSortedCardsForPage(it.id, false))
        }

        if (!hideAppBar) {
            launch {
                delay(600)
                searchBox.showKeyboard()
            }
        }

        if (date != null) {
            refreshList()
        }
    }

    private val searchKey
        get() =
            searchBox.text.toString().trim()

}
