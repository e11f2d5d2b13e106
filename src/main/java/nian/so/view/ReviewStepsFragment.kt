/*
 * Shows a list of steps in a RecyclerView. With a date argument it shows one day's steps, narrowed
 * to one dream when dreamId is positive; without one it shows the review steps. onViewCreated
 * reads the arguments written by instance(), builds the adapter over the shared data list and then
 * calls init(). init() queries on the IO dispatcher, then refills data in place on the main thread
 * and notifies the adapter. The fragment listens on EventBus from onCreate to onDestroy, and the
 * matching events change the date and call init() again.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.CalendarViewBackTodayEvent
import nian.so.helper.CalendarViewChangedayEvent
import nian.so.helper.NianEvent
import nian.so.helper.StepWithDream
import nian.so.helper.UpdateStepEvent
import nian.so.helper.useDivide
import nian.so.model.NianStore
import nian.so.model.queryAllShowStepWithDreams
import nian.so.model.queryReviewStep
import nian.so.model.useItemData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

import sa.nian.so.R

class ReviewStepsFragment : BaseRefreshF() {
    var date: LocalDate? = null
    /**
     * Passed to queryAllShowStepWithDreams together with date; it stays 0 unless set from outside.
     */
    var dayDiff: Long = 0L

    var recyclerView: RecyclerView? = null
    var pb: ProgressBar? = null
    private var naviLayout: View? = null
    var nullMessage: TextView? = null
    /**
     * The adapter is given this list object only once, in initRecyclerView, so init() clears and
     * refills it rather than assigning a new list.
     */
    val data = LinkedList<StepWithDream>()
    /**
     * A blank value makes init() use queryReviewStep instead of the day query. The value is also
     * handed to the adapter.
     */
    private var dateValue: String = ""
    /**
     * Only a positive id filters the day's steps. The default of -1, or any value of 0 or less,
     * keeps every step.
     */
    var dreamId: Long = -1L

    override fun notifyStepDataSetChanged() {
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onRefreshDataAndView() {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.calendar2_day_fragment, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        pb = view.findViewById(R.id.stepImagePb)
        naviLayout = view.findViewById(R.id.naviLayout)
        nullMessage = view.findViewById(R.id.nullMessage)

        dateValue = arguments?.getString("date") ?: ""
        dreamId = arguments?.getLong("dreamId", -1) ?: -1

        // instance() writes the date with LocalDate.toString(), which gives the ISO yyyy-MM-dd
        // form that parse reads back. In review mode date is still set to today so that the
        // NianEvent day shifts have a value to work on.
        date = if (dateValue.isBlank()) LocalDate.now() else LocalDate.parse(dateValue)

        // Pull-to-refresh is turned off; reloads come only from init() calls made by events.
        setRefreshEnable(false)
        naviLayout?.visibility = View.GONE

        // initRecyclerView has to run first so that the notifyDataSetChanged at the end of init()
        // reaches an adapter.
        initRecyclerView()
        init()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(event: UpdateStepEvent) {
        init()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(event: CalendarViewBackTodayEvent) {
        // Only events whose pageCount is 3 are handled; all others are ignored.
        if (event.pageCount == 3) {
            date = LocalDate.now()
            init()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CalendarViewChangedayEvent) {
        if (event.pageCount == 3) {
            date = event.day
            init()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianEvent) {
        when (event.value) {
            101 -> {
                // Value 101 moves one day back and 102 one day forward; other values do nothing.
                // The !! depends on onViewCreated having already set date.
                date = date!!.minusDays(1)
                init()
            }
            102 -> {
                date = date!!.plusDays(1)
                init()
            }
        }
    }

    private fun initRecyclerView() {
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(recyclerView?.context)
        }
        recyclerView?.let {
            // dateValue is copied into the adapter here, so later date changes made by events do
            // not reach the adapter.
            it.adapter =
                ReviewStepRecyclerViewAdapter(
                    activity = requireActivity(),
                    data = data,
                    param = multiPhotoParams,
                    currentStepTextSize = (activity as BaseActivity).currentStepTextSize.toFloat(),
                    currentStepSpace = (activity as BaseActivity).currentStepSpace
                        .toFloat(),
                    dateValue = dateValue,
                    listener = listener
                )
        }
        recyclerView?.let { it.useDivide() }
    }

    /**
     * 所有步骤
     */
    private fun init() {
        pb?.visibility = View.VISIBLE

        // No load is started once the activity is gone or destroyed.
        if (activity == null || activity?.isDestroyed == true) {
            return
        }
        launch {
            // The new list is built inside the IO block, and the shown list and views are updated
            // only after it returns.
            val loaded = withContext(Dispatchers.IO) {
                val newList = ArrayList<StepWithDream>()
                // The same date is passed as both start and end, so the query covers a single day.
                // With dreamId 5, only items whose dream.id is 5 are kept.
                if (dateValue.isNotBlank()) {
                    val list = NianStore.getInstance()
                        .queryAllShowStepWithDreams(date!!, date!!, dayDiff)
                    if (dreamId > 0) {
                        newList.addAll(list.filter {
                            it.dream.id == dreamId
                        })
                    } else {
                        newList.addAll(list)
                    }
                } else {
                    newList.addAll(  NianStore.getInstance().queryReviewStep())
                }
                // useItemData runs on every loaded item while still on the IO thread, before any
                // of them is shown.
                if (newList.isNotEmpty()) {
                    for (item in newList) {
                        useItemData(item)
                    }
                }
                newList
            }
            // This runs back on the calling context after withContext returns, so the adapter
            // never sees a partly built list.
            data.clear()
            data.addAll(loaded)
            if (data.isEmpty()) {
                nullMessage?.text = "\n\n nothing!\n试试设置里的「补录进展」"
                nullMessage?.visibility = View.VISIBLE
            } else {
                nullMessage?.visibility = View.GONE
            }
            pb?.visibility = View.GONE

            recyclerView?.adapter?.notifyDataSetChanged()
        }

    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        /**
         * A null day is stored as an empty string, which makes the fragment show review steps
         * instead of one day's steps.
         */
        fun instance(day: LocalDate? = null, justToday: Boolean = false, dreamId: Long): Fragment {
            val fragment = ReviewStepsFragment()
            val bundle = Bundle()
            bundle.putString("date", day?.toString() ?: "")
            bundle.putBoolean("justToday", justToday)
            bundle.putLong("dreamId", dreamId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
