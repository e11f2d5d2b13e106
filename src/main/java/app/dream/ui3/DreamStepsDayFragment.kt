/*
 * Lists the steps of one day, starting from the "date" argument or today, and reloads whenever the
 * day changes or any step is updated. The fragment registers for EventBus events in onCreate and
 * unregisters in onDestroy, so events can arrive while no view exists; the nullable view fields
 * let loadSteps run then. loadSteps shows the progress bar and starts YearViewRefreshTask with
 * this fragment. The task can fill stepList and then call notifyStepDataSetChanged to redraw the
 * adapter.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import nian.so.event.CalendarViewBackTodayEvent
import nian.so.event.CalendarViewChangeDayEvent
import nian.so.event.NianIntEvent
import nian.so.event.UpdateStepEvent
import nian.so.helper.useDivide
import nian.so.model.Step
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import java.util.LinkedList
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.helper.StepWithDream

class DreamStepsDayFragment : BaseStepFragment() {

    var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var titleText: TextView? = null
    var emptyView: View? = null

    /**
     * The adapter is given this same list object, so filling it and then notifying the adapter
     * changes what is shown.
     */
    val stepList = LinkedList<StepWithDream>()
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    var dateArg: String = ""
    /**
     * Stays -1 when the argument is absent.
     */
    var dreamId: Long = -1
    var currentDate: LocalDate = LocalDate.now()
    val todayDate: LocalDate = LocalDate.now()

    fun loadSteps() {
        progressBar?.visibility = View.VISIBLE
        // Returns without loading if the fragment is detached or its activity is destroyed; launch
        // runs on the fragment itself as coroutine scope.
        val activity = activity ?: return
        if (activity.isDestroyed) return
        launch { YearViewRefreshTask(this@DreamStepsDayFragment).run() }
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
    fun onEvent(event: CalendarViewChangeDayEvent) {
        // Only the calendar page with pageCount 3 drives this fragment; the other pages' events
        // are ignored.
        if (event.pageCount == 3) {
            currentDate = event.day
            loadSteps()
        }
    }

    // 101 moves one day back, 102 one day forward; the date stays within the current year.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        when (event.value) {
            101 -> {
                // For example, Jan 1 2024 minus one day is Dec 31 2023; the year differs, so
                // plusYears gives Dec 31 2024.
                currentDate = currentDate.minusDays(1).let { updated ->
                    if (updated.year != currentDate.year) updated.plusYears(1) else updated
                }
                loadSteps()
            }
            102 -> {
                // For example, Dec 31 2024 plus one day is Jan 1 2025; the year differs, so
                // minusYears gives Jan 1 2024.
                currentDate = currentDate.plusDays(1).let { updated ->
                    if (updated.year != currentDate.year) updated.minusYears(1) else updated
                }
                loadSteps()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(event: UpdateStepEvent) {
        event.id
        // Any step update reloads the whole day, whichever step changed.
        loadSteps()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(event: CalendarViewBackTodayEvent) {
        if (event.pageCount == 3) {
            currentDate = LocalDate.now()
            loadSteps()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_dream_step_day, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progress_bar)
        emptyView = view.findViewById(R.id.empty_view)
        titleText = view.findViewById(R.id.month_text)
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh_layout)

        val args = arguments
        dateArg = args?.getString("date") ?: ""
        dreamId = args?.getLong("dreamId", -1L) ?: -1L
        // LocalDate.parse expects ISO form such as 2024-03-05 and throws DateTimeParseException on
        // other text.
        currentDate = if (dateArg.isBlank()) LocalDate.now() else LocalDate.parse(dateArg)

        // Pull-to-refresh is off, so only events and the initial load trigger reloads.
        swipeRefreshLayout?.isEnabled = false
        emptyView?.visibility = View.GONE

        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context)

        // Text size and spacing come from the host activity, which must be a StepBaseActivity or
        // the cast throws.
        recyclerView?.adapter = StepItemAdapter(
            requireActivity(),
            stepList,
            multiPhotoParams,
            (activity as StepBaseActivity).textSize.toFloat(),
            (activity as StepBaseActivity).textSpacing.toFloat(),
            listener
        )

        recyclerView?.useDivide()
        loadSteps()
    }

    override fun onRefreshDataAndView() {
        loadSteps()
    }

    override fun notifyStepDataSetChanged() {
        recyclerView?.adapter?.notifyDataSetChanged()
    }
}
