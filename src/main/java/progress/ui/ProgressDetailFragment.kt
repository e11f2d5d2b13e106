/*
 * Fragment that shows one progress item, named by the "dreamId" argument: title, count against
 * target, percent bar, unit, description, up to five tags and a list of steps. loadProgress is the
 * single refresh path. It fetches a ProgressShow on the IO dispatcher, refills stepItems, reversed
 * when flipped is set, redraws the header and puts a new StepAdapter on the list. Menu actions,
 * EventBus events and the view's creation all end up calling it.
 */
package progress.ui

import kotlin.math.roundToInt
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandlerAdapter
import app.actions.DialogClickHandler
import compat.ColorResolver
import app.adapter.ClickDispatcher
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.StepBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.event.ProgressInfoEvent
import nian.so.helper.ScreenInfo
import nian.so.helper.colorButtons
import nian.so.helper.colorOfLight
import nian.so.helper.openUrl
import nian.so.helper.toToolCenter
import nian.so.helper.useAccentText
import nian.so.helper.useColorTint
import nian.so.model.Step
import nian.so.progress.ProgressShow
import nian.so.view.component.MileStoneProgressBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProgressDetailFragment : NoOpStepListener() {
    /**
     * Read lazily, so arguments must be set before first use; a missing "dreamId" reads as 0.
     */
    val dreamId: Long by lazy { requireArguments().getLong("dreamId") }

    /**
     * Scoped to the hosting activity, so every fragment in that activity that asks for it this way
     * gets the same ViewModel instance.
     */
    val viewModel: ProgressViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        })

    var progress: ProgressShow? = null
    /**
     * Empty fallback, used when no ProgressShow has loaded or it has no steps.
     */
    private val steps: List<Step> = emptyList()
    /**
     * The list handed to StepAdapter. It is cleared and refilled in place on each load, so the
     * adapter always sees the latest order.
     */
    private val stepItems = ArrayList<Step>()

    /**
     * Each of these getters calls findViewById on every access. requireView() throws if the view
     * is not created or has been destroyed, so they are only read after the view-null check in
     * loadProgress.
     */
    private val totalView: TextView get() = requireView().findViewById(R.id.unchecked_counter_view)
    private val unitView: TextView get() = requireView().findViewById(R.id.checked_counter_view)
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
    private val progressValue: TextView get() = requireView().findViewById(R.id.completeness_view)
    private val titleView: TextView get() = requireView().findViewById(R.id.plan_title_view)
    private val descView: TextView get() = requireView().findViewById(R.id.planDescView)
    private val progressBar: MileStoneProgressBar get() = requireView().findViewById(R.id.timeProgressBar)
    private val doneImage: ImageView get() = requireView().findViewById(R.id.iconImageView)
    private val iconImage: ImageView get() = requireView().findViewById(R.id.basketImageView)

    /**
     * Builds a new list of the five tag slots on each call; the tag loop below calls it again for
     * each index.
     */
    private fun getTagViews(): List<TextView>{
        return requireView().run {
            listOf(
                findViewById(R.id.recordTag1),
                findViewById(R.id.recordTag2),
                findViewById(R.id.recordTag3),
                findViewById(R.id.recordTag4),
                findViewById(R.id.recordTag5)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, not the view's, so events can arrive while
        // no view exists; loadProgress checks for that.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.progress_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * pulsing blocks repeat taps on the flip action for 200 ms after one starts; flipped holds the
     * current list order.
     */
    var pulsing = false
    var flipped = false
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
        } else if (item.itemId == R.id.action_progress_create) {
            activity?.toToolCenter("progressCreate", dreamId)
        } else if (item.itemId == R.id.action_delete) {
            progress?.let { progressShow ->
                val builder = AlertDialog.Builder(requireActivity(), R.style.Dialog)
                builder.setMessage(
                    "确认删除「" + progressShow.pDream.dream.name + "」进度吗？\n"
                )
                // Code 2 is the delete confirmation passed back to this fragment through
                // DialogClickHandler.
                builder.setPositiveButton("删除", DialogClickHandler(2, this))
                builder.setNegativeButton("取消", null)
                builder.create().colorButtons(progressShow.pDream.menu.color).show()
            }
        } else if (item.itemId == R.id.action_progress_visit) {
            progress?.let { progress->
                val link = progress.pDream.menu.link
                if (link.isNotEmpty()) {
                    activity?.openUrl(link)
                } else {
                    App.instance.showToast("进度未设置链接")
                }
            }

        } else if (item.itemId == R.id.action_progress_trigger) {
            if (!pulsing) {
                launch {
                    pulsing = true
                    // Flipping before the reload makes loadProgress reverse stepItems on the next
                    // pass.
                    flipped = !flipped
                    loadProgress()
                    delay(200)
                    pulsing = false
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_progress_detail, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: NianIntEvent) {
        // Only the int value 121 starts a reload; any other value is ignored here.
        if (msg.value == 121) {
            loadProgress()
        }
    }

    fun loadProgress() {
        launch {
            withContext(Dispatchers.IO) {
                // The result is stored in progress before the main-thread work below reads it.
                progress = viewModel.getProgressShow(dreamId)
            }
            stepItems.clear()
            stepItems.addAll(progress?.steps ?: steps)
            if (flipped) stepItems.reverse()
            // The data is refreshed even without a view, but drawing stops here so the view
            // getters are not hit.
            if (view == null) return@launch

            progress?.pDream?.let { pDream ->
                val steps = progress?.steps ?: this@ProgressDetailFragment.steps
                val color = pDream.menu.color
                titleView.text = pDream.dream.name
                // When showStyle is on, the count is the sum of each step's atTop; otherwise it is
                // the number of steps.
                val count: Int = if (pDream.menu.showStyle) {
                    steps.sumOf { it.atTop }
                } else {
                    steps.size
                }
                totalView.text =
                    "$count/${pDream.menu.total}"

                // For example, a count of 3 against a total of 10 gives 30.0, shown as "30%". A
                // count of 0 against a total of 0 gives NaN, which is mapped to 0.
                val percent: Double = count * 100.0 / pDream.menu.total
                val percentValue = if (percent.isNaN()) 0 else (percent).roundToInt()
                progressValue.text = "$percentValue%"
                progressBar.setProgress(percentValue, colorOfLight(color), color, false)
                unitView.text = pDream.menu.unit
                descView.text=pDream.menu.desc
                if (pDream.menu.desc.isNullOrBlank()){
                    descView.visibility = android.view.View.GONE
                }else{
                    descView.visibility = android.view.View.VISIBLE
                }
                progressValue.useAccentText(color)
                totalView.useAccentText(color)
                unitView.useAccentText(color)

                // Same rule as count above, recomputed to decide between the done icon and the
                // normal icon.
                val total = if (pDream.menu.showStyle) {
                    steps.sumOf { it.atTop }
                } else {
                    steps.size
                }
                if (total >= pDream.menu.total) {
                    iconImage.visibility = android.view.View.GONE
                    doneImage.visibility = android.view.View.VISIBLE
                    doneImage.useColorTint(color)
                } else {
                    doneImage.visibility = android.view.View.GONE
                    iconImage.visibility = android.view.View.VISIBLE
                    iconImage.useColorTint(color)
                }

                // All five slots are hidden first, so tags from an earlier load don't stay
                // visible.
                getTagViews().forEach {
                    it.visibility = android.view.View.GONE
                }

                // Only the first five tags are shown; any tags past that are dropped.
                pDream.menu.tags.forEachIndexed { index, s ->
                    if (index < 5){
                        (getTagViews()[index]).visibility = android.view.View.VISIBLE
                        getTagViews()[index].text = s
                    }
                }
            }

            val ctx = recyclerView.context
            val colorOnSurface = ColorResolver.resolveColor(ctx, R.color.colorOnSurface)
            val colorOnSurfaceIndirect = ColorResolver.resolveColor(ctx, R.color.colorOnSurfaceIndirect)
            // Assumes the host activity is a StepBaseActivity; its text size and spacing set how
            // the steps are drawn.
            val info = (requireActivity() as StepBaseActivity).run {
                ScreenInfo(textSize.toFloat(), textSpacing.toFloat())
            }
            // A new adapter is built on each load, with the current flipped state and click code
            // 21 routed back to this fragment.
            progress?.let { mProgress ->
                recyclerView.adapter =StepAdapter(info, mProgress.pDream.menu,
                    colorOnSurface, colorOnSurfaceIndirect, stepItems, flipped,
                    ClickHandlerAdapter(21, this@ProgressDetailFragment)
                )
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: ProgressInfoEvent) {
        // Type 122 starts the delete flow for the step. Type 123 runs doStepLaterCurrent on the IO
        // dispatcher with the event's info and custom values, then reloads.
        if (msg.type == 122) {
            val stepId = msg.stepId
            launch {
                deleteStepFlow(stepId)
            }
        } else if (msg.type == 123) {
            val stepId = msg.stepId
            val type = msg.info
            val random = msg.custom
            launch {
                withContext(Dispatchers.IO) {
                    doStepLaterCurrent(stepId, type, random)
                }

                loadProgress()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true)
        initAppbar(view, "")
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        // Taps on the not-done icon go through ClickDispatcher with code 25.
        iconImage.setOnClickListener(ClickDispatcher(25, this))
        loadProgress()
    }
}
