/*
 * Shows the score distribution of a reviews page. pageId and tag are read once from the arguments,
 * and four RecyclerViews are bound to the fragment's own lists. Each list gets ReviewClickHandler
 * instances of distinct kinds, so the adapters and handlers share those lists, which are filled in
 * place. Data loads through CoroutineLauncher running RefreshAdaptersAction. The fragment stays
 * registered on EventBus from onCreate to onDestroy, and NianLongEvent types 109 and 110 start a
 * DelayedRefreshAction.
 */
package app.reviews.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.clock.edit.MultiTypeListAdapter
import app.coroutine.CoroutineLauncher
import app.dream.ui3.SubscribeErrorHandler
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.StepBaseActivity
import app.link.sort.EventListenerAdapter
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import nian.so.R
import nian.so.event.NianLongEvent
import nian.so.helper.ScreenInfo
import nian.so.reviews.ReviewsCardShow
import nian.so.reviews.ReviewsConfig
import nian.so.reviews.ReviewChartSelectedItem
import nian.so.reviews.ReviewsPage
import nian.so.reviews.SelectedColorItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 评分分布页面
 */
class ReviewsFragment : NoOpStepListener() {

    // Card count per score level, 0 to 11.
    val pageCache = HashMap<Int, Int>()

    // 页面级别的评分选择器列表
    val selectedColorItems = arrayListOf<SelectedColorItem>()

    /**
     * Backs the "complete" row, whose clicks go to ReviewClickHandler kind 1.
     */
    val secondaryColorItems = arrayListOf<SelectedColorItem>()

    /**
     * Backs the 12-column distribution grid, with ReviewClickHandler kinds 2 and 3.
     */
    val gridItems = arrayListOf<ReviewChartSelectedItem>()

    // 当前展示的评分卡片列表
    val cardItems = arrayListOf<ReviewsCardShow>()
    // Cards left after the score filter, shown as the total.
    var count = 0

    var flag = false

    var position = 0

    // 当前选中的页面 ID
    var pageId: Long = -1L

    // 选中的标签集合
    val selectedTags = mutableSetOf<String>()

    // 当前选中的评分
    val scores = mutableSetOf<Int>()

    // Fragment 参数（首次使用时读取）
    val pageIdLazy = lazy(ArgumentReader(0, this))

    /**
     * An empty tag means no preselected tag; onViewCreated only adds non-empty tags.
     */
    val tagLazy = lazy(ArgumentReader(1, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with unregister in onDestroy, not with the view lifecycle.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reviews, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        // Any other event type is ignored.
        if (event.type == 109
            || event.type == 110) {
            CoroutineLauncher.launch(this, null, { DelayedRefreshAction(this@ReviewsFragment).invoke() }, 3)
        }
    }

    /**
     * Resets the score filter to all twelve levels, 0 through 11, so no score is excluded.
     */
    fun initScores() {
        scores.clear()
        for (i in 0..11) {
            scores.add(i)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "评分分布")
        // The reader returns Any, so the value goes through Number before toLong. It is -1 when
        // there is no argument.
        pageId = (pageIdLazy.value as Number).toLong()
        val tag = tagLazy.value as String
        if (tag != "") {
            selectedTags.add(tag)
        }
        // Scores are reset before the adapters are set up and loadData runs, so the first load
        // includes every level.
        initScores()
        requireView().findViewById<RecyclerView>(R.id.score_select).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = MultiTypeAdapter(
                selectedColorItems, ReviewClickHandler(this@ReviewsFragment, 0)
            )
        }

        requireView().findViewById<RecyclerView>(R.id.complete).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = MultiTypeAdapter(
                secondaryColorItems, ReviewClickHandler(this@ReviewsFragment, 1)
            )
        }

        requireView().findViewById<RecyclerView>(R.id.score_distribution_grid).apply {
            // Uses 12 columns, the same count as the score levels set by initScores.
            layoutManager = GridLayoutManager(activity, 12)
            adapter = MultiTypeListAdapter(gridItems, ReviewClickHandler(this@ReviewsFragment, 2),
                ReviewClickHandler(this@ReviewsFragment, 3))
        }

        // The host activity must be a StepBaseActivity; its text size and spacing shape how the
        // cards are laid out.
        val activity = requireActivity() as StepBaseActivity
        val textSize: Float = activity.textSize.toFloat()
        val textSpacing: Float = activity.textSpacing.toFloat()
        val screenInfo = ScreenInfo(textSize, textSpacing)
        requireView().findViewById<RecyclerView>(R.id.id_573).apply {
            layoutManager = LinearLayoutManager(context)
            // Card clicks go to ReviewClickHandler kinds 4, 5 and 6.
            adapter = ReviewCardAdapter(requireContext(),
                screenInfo,
                cardItems,
                false,
                ReviewClickHandler(this@ReviewsFragment, 4),
                ReviewClickHandler(this@ReviewsFragment, 5),
                ReviewClickHandler(this@ReviewsFragment, 6)
            )
        }
        // Events from reviews_set go to EventListenerAdapter kind 7, and errors go to
        // SubscribeErrorHandler.
        requireView().findViewById<View>(R.id.reviews_set).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EventListenerAdapter(7, this), SubscribeErrorHandler(0))


        // Runs last, after every adapter is attached, so the refresh has all lists and adapters to
        // update.
        loadData()
    }

    // 加载数据
    fun loadData() {
        // Reloads at once, while event-driven refreshes wait 300 ms first.
        CoroutineLauncher.launch(this, null, { RefreshAdaptersAction(this@ReviewsFragment).invoke() }, 3)
    }

    /**
     * Returns silently when no selector item is selected or no page has its id. Otherwise it calls
     * action once with the first match: a selected item with id 3 gives the page whose id is 3.
     */
    fun findSelectedPage(config: ReviewsConfig, action: (ReviewsPage) -> Unit) {
        val selectedId =
            selectedColorItems.firstOrNull { item -> item.selected } ?: return
        val page = config.pages.firstOrNull { page -> page.id == selectedId.id }
        page?.let { action.invoke(it) }
    }

}
