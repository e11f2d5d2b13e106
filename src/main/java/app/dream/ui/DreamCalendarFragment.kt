/*
 * Shows one dream's calendar: a seven-column day grid for currentMonth, progress, word, day and
 * image counts, and an embedded BelmeTraFragment2 step list for the dream id passed in the
 * arguments. All figures come from updateDreamStats, which fills dream, dreamMenu and dayList and
 * writes into this fragment's views. Reloads are started by the month controls in
 * CalendarNavClickListener and by EventBus events the fragment receives while registered, between
 * onCreate and onDestroy.
 */
package app.dream.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui2.BelmeTraFragment2
import nian.so.introspect.DashboardItemRecyclerViewAdapter
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NewStepEvent
import nian.so.event.NianIntEvent
import nian.so.event.UpdateStepEvent
import nian.so.event.YearMonthSelectedEvent
import nian.so.habit.DreamMenu
import nian.so.helper.StepWithDream
import nian.so.helper.queryDark
import nian.so.model.Dream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.YearMonth
import app.actions.ClickHandlerAdapter
import app.dream.ui3.NoOpStepListener

/**
 * 日历
 */
class DreamCalendarFragment : NoOpStepListener() {

    companion object {
        /**
         * 统计
         */
        fun reloadStats(fragment: DreamCalendarFragment) {
            // Runs updateDreamStats in a coroutine launched from the fragment, with a 1 ms delay
            // against the 1000 ms used on first display.
            fragment.launch {
                updateDreamStats(1, fragment)
            }
        }
    }

    /**
     * Set by updateDreamStats from the dreamId argument; stays null until that dream is found.
     */
    var dream: Dream? = null

    var dreamMenu: DreamMenu? = null

    /**
     * Steps of the dream, cleared and refilled on each stats pass; kept from the previous pass
     * when the dream is not found.
     */
    val dayList: MutableList<StepWithDream> = ArrayList()

    /**
     * Month shown in the grid; starts at the current month and changes through the nav buttons or
     * a YearMonthSelectedEvent.
     */
    var currentMonth: YearMonth = YearMonth.now()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so the handlers below are paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_dream_calendar, container, false)
    }

    /**
     * 移除事件
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(nianIntEvent: NianIntEvent) {
        // Only the value 103 triggers a reload; other values are ignored.
        if (nianIntEvent.value == 103) {
            reloadStats(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(newStepEvent: NewStepEvent) {
        newStepEvent.type
        // Any new step reloads, whatever its type.
        reloadStats(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateStepEvent(updateStepEvent: UpdateStepEvent) {
        reloadStats(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val intro_day_recyclerview: RecyclerView = requireView().findViewById(R.id.intro_day_recyclerview)
        // Seven columns, one per weekday, so the 42 days built by monthDays form six rows.
        intro_day_recyclerview.layoutManager = GridLayoutManager(intro_day_recyclerview.context, 7)
        requireContext().queryDark()
        // Tapping a day hands its date to ClickHandlerAdapter with code 17.
        intro_day_recyclerview.adapter = DashboardItemRecyclerViewAdapter(
            intro_day_recyclerview.context,
            { date -> ClickHandlerAdapter(17, this).invoke(date) }
        )
        // The first load waits 1000 ms before querying.
        launch {
            updateDreamStats(1000, this@DreamCalendarFragment)
        }
        view.findViewById<View>(R.id.btn_prev).setOnClickListener(CalendarNavClickListener(this, 0))
        view.findViewById<View>(R.id.btn_next).setOnClickListener(CalendarNavClickListener(this, 1))
        val intro_date = requireView().findViewById<TextView>(R.id.intro_date)
        // Code 2 falls into the else branch of CalendarNavClickListener and opens the month
        // picker.
        intro_date.setOnClickListener(CalendarNavClickListener(this, 2))
        val arg = arguments
        // Without arguments no step list is embedded, and updateDreamStats looks up dream id -1.
        if (arg != null) {
            val dreamId = arg.getLong("dreamId")
            val dfDream = BelmeTraFragment2()
            dfDream.setArguments(bundleOf("dreamId" to dreamId))
            val childFragmentManager = childFragmentManager
            // commitAllowingStateLoss lets the replace go through even after the fragment state
            // has been saved.
            childFragmentManager.beginTransaction().replace(R.id.intro_recyclerview, dfDream as Fragment, null as String?).commitAllowingStateLoss()
        }
    }

    /**
     * 月份选择事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(yearMonthSelectedEvent: YearMonthSelectedEvent) {
        // Picking the month already shown causes no reload.
        if (currentMonth.getYear() != yearMonthSelectedEvent.year || currentMonth.getMonthValue() != yearMonthSelectedEvent.month) {
            currentMonth = YearMonth.of(yearMonthSelectedEvent.year, yearMonthSelectedEvent.month)
            reloadStats(this)
        }
    }
}
