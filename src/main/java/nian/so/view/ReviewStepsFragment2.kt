/*
 * Shows one day's steps in a list that refreshes itself when other screens change steps or the
 * calendar day. The fragment is registered on the EventBus from onCreate to onDestroy. Step-update
 * events, calendar events for page count 3 and onRefreshDataAndView all lead to loadSteps.
 * onViewCreated reads the "date" and "dreamId" arguments and builds a StepItemAdapter over the
 * shared stepList before the first load. loadSteps hands the work to ReviewStepsRefreshJob through
 * CoroutineLauncher, and notifyStepDataSetChanged redraws the adapter afterwards.
 */
package nian.so.view

import sa.nian.so.R
import app.dream.ui3.BaseStepFragment
import app.dream.ui3.ReviewStepsRefreshJob
import app.dream.ui3.RotationAnimatorFactory
import app.dream.ui3.StepBaseActivity
import app.dream.ui3.StepItemAdapter
import app.habit.ui.MenuClickListener
import nian.so.helper.StepWithDream
import coroutine.CoroutineLauncher
import android.os.Bundle
import android.view.View
import android.widget.TextView
import java.util.LinkedList
import nian.so.event.CalendarViewBackTodayEvent
import nian.so.event.CalendarViewChangeDayEvent
import nian.so.event.UpdateStepEvent
import nian.so.helper.useDivide
import nian.so.model.Step
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import strings.StringUtils

class ReviewStepsFragment2 : BaseStepFragment() {
    var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    var loadingView: android.widget.ProgressBar? = null
    var emptyText: TextView? = null
    var actionView: View? = null
    var date: LocalDate? = null
    /**
     * This is the same list object the StepItemAdapter holds, so the adapter shows whatever it
     * contains, and the adapter must be notified after the list changes.
     */
    val stepList: LinkedList<StepWithDream> = LinkedList<StepWithDream>()
    /**
     * Stays -1 when the "dreamId" argument is missing.
     */
    var dreamId = -1L

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(event: UpdateStepEvent) {
        event.id
        // Any step update reloads the whole list, whichever step changed.
        loadSteps()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CalendarViewChangeDayEvent) {
        // Calendar events carrying any other page count are ignored, so date and list stay
        // unchanged.
        if (event.pageCount == 3) {
            date = event.day
            loadSteps()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(event: CalendarViewBackTodayEvent) {
        if (event.pageCount == 3) {
            date = LocalDate.now()
            loadSteps()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts for the whole fragment, not only its view, so events can arrive while
        // the view fields are still null; loadSteps only touches them through safe calls.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View {
        return inflater.inflate(R.layout.frag_daily_review_steps, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)
        loadingView = view.findViewById(R.id.progress_bar)
        emptyText = view.findViewById(R.id.empty_hint)
        actionView = view.findViewById(R.id.action_view)
        // A missing or blank "date" argument falls back to today; any other text must be an ISO
        // local date, or LocalDate.parse throws.
        val dateText = getArguments()?.getString("date") ?: ""
        dreamId = getArguments()?.getLong("dreamId", -1) ?: -1L
        date = if (StringUtils.isBlank(dateText)) LocalDate.now() else LocalDate.parse(dateText)
        actionView?.setOnClickListener(MenuClickListener(6))

        recyclerView?.let {
            it.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(it.context)
            val act = requireActivity()
            // Assumes the host is a StepBaseActivity. Any other host throws ClassCastException here.
            val textSize = (getActivity() as StepBaseActivity).textSize.toFloat()
            val textSpaceHeight = (getActivity() as StepBaseActivity).textSpacing.toFloat()
            // The text size and spacing come from the host activity's settings and are fixed when
            // the adapter is built.
            it.adapter = StepItemAdapter(act, stepList, multiPhotoParams, textSize, textSpaceHeight, listener)
        }
        recyclerView?.useDivide()
        // The first load runs only after the adapter is attached, so results have a view to land
        // in.
        loadSteps()
    }

    override fun onRefreshDataAndView() {
        // Refresh requests take the same path as the event handlers.
        loadSteps()
    }

    private val stepSizeLazy = lazy(RotationAnimatorFactory(this, 1))

    private val stepWidthLazy = lazy(RotationAnimatorFactory(this, 0))

    override fun notifyStepDataSetChanged() {
        recyclerView?.let {
            it.adapter?.notifyDataSetChanged()
        }
    }

    val maxHeight: Long = 220L

    fun loadSteps() {
        loadingView?.visibility = android.view.View.VISIBLE
        // When the fragment is detached or its activity is destroyed, nothing is loaded.
        if (getActivity() == null) {
            return
        }
        val activity = getActivity()
        if (activity != null && activity.isDestroyed) {
            return
        }
        CoroutineLauncher.launch(this, null, { ReviewStepsRefreshJob(this@ReviewStepsFragment2).run() }, 3)
    }

    /**
     * Captured once when the fragment is constructed, unlike date, which onViewCreated and the
     * back-to-today event set again.
     */
    val today: LocalDate = LocalDate.now()
}
