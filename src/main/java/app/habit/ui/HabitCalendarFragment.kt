/*
 * Shows the habit check-in calendar for one week (state index 0) or one month (any other index),
 * with the page kind taken from the pageType argument. Opening the view loads state on the IO
 * dispatcher, sets up the weekday labels and then sets up the list. Every later refresh runs
 * computeStats and then refreshViews. Paging arrives as NianInt2Event and hidden habits as
 * HideDreamEvent, through the EventBus subscription held from onCreate to onDestroy. A check-in
 * inserts a type 501 step and then refreshes the page.
 */
package app.habit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dream.ui3.BaseStepFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.HideDreamEvent
import nian.so.event.NianInt2Event
import nian.so.habit.MainHabit
import nian.so.habit.HabitAddInfoDialog
import nian.so.habit.HabitDreamWrapper
import nian.so.habit.StepHabitContent
import nian.so.event.NewStepEvent
import nian.so.helper.GsonHelper
import nian.so.helper.getStrColor
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.view.BaseDefaultActivity
import app.util2.AppLogHelper
import nian.so.helper.dfDD
import nian.so.helper.dfYYYY_MM
import nian.so.recent.GlobalConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class HabitCalendarFragment : BaseStepFragment(), Refreshable {

    /**
     * An argument that is absent or of another type leaves CalendarState's own date or month in
     * place. The index defaults to 0, the weekly mode.
     */
    private val stateLazy = lazy {
        CalendarState(arguments?.getInt("calendarIndex", 0) ?: 0).apply {
            arguments?.let {
                date = (it.getSerializable("date") as? LocalDate) ?: date
                month = (it.getSerializable("month") as? YearMonth) ?: month
            }
        }
    }
    internal val state by stateLazy
    /**
     * Compared with the int1 of paging events and with the ViewPager's current tab, so each page
     * reacts only to its own events and sets the title only when it is the open tab.
     */
    private val pageTypeLazy = lazy { arguments?.getInt("pageType", 0) ?: 0 }
    internal val pageType by pageTypeLazy
    internal val dayLabels = ArrayList<TextView>()
    var config: GlobalConfig? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.habit_calendar_layout, container, false)
    }

    override fun onRefreshDataAndView() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        launch {
            computeStats()
            setupCalendarViews(view)
            // Gives the list its layout and adapter, then loads again and redraws.
            SetupRecyclerCoroutine(this@HabitCalendarFragment).setup()
        }
    }

    /**
     * Checks the habit in for now (a type 501 step), then reloads the page. With withInfo the
     * dialog for the check-in's note opens on the new step.
     */
    suspend fun habitCheckIn(item: HabitDreamWrapper, withInfo: Boolean) {
        // Seconds since the epoch. The same value goes into createAt, updateAt and, as a string,
        // the content's createTime, which HabitCountLoader parses back into a date.
        val now = System.currentTimeMillis() / 1000
        val stepId = withContext(Dispatchers.IO) {
            val step = Step()
            step.createAt = now
            step.updateAt = now
            step.content = GsonHelper.getInstance().toJson(StepHabitContent(0, "", false, now.toString()))
            step.type = 501
            step.dreamId = item.dream.id
            // The id of the inserted step is the one the info dialog below opens on.
            NianStore.getInstance().insertStep(step)
        }
        AppLogHelper.showToast(0, "「${item.dream.name}」成功打卡")
        EventBus.getDefault().post(NewStepEvent(2))
        // Refreshing before the dialog means the page already shows the check-in. Without a
        // BaseDefaultActivity host the dialog is skipped, but the step stays saved.
        awaitAndRefresh()
        if (withInfo) {
            val activity = activity as? BaseDefaultActivity ?: return
            HabitAddInfoDialog.instance(activity, LocalDate.now(), stepId, activity.currentStepSpace, false, item.menu.color.getStrColor())
        }
    }

    /** The check-in of the grid page; the same record as the list page's. */
    suspend fun habitCheckInAlt(item: HabitDreamWrapper, withInfo: Boolean) = habitCheckIn(item, withInfo)

    override fun notifyStepDataSetChanged() {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy, so the @Subscribe handlers stop once the
        // fragment is destroyed.
        EventBus.getDefault().register(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        state.notes.clear()
        state.items.clear()
        state.marks.clear()
        state.tagMap.clear()
        EventBus.getDefault().unregister(this)
    }

    internal fun getRecyclerView(): RecyclerView = requireView().findViewById(R.id.calendar_recycler_view)

    /**
     * refreshViews reads state.items, so callers wait for this before redrawing.
     */
    internal suspend fun computeStats() {
        withContext(Dispatchers.IO) {
            state.load()
        }
    }

    suspend fun awaitAndRefresh() {
        withContext(Dispatchers.Default) {
        }
        computeStats()
        refreshViews()
    }

    override fun reload() {
        launch {
            awaitAndRefresh()
        }
    }

    private fun setupCalendarViews(view: View) {
        // Cleared first so that a second call does not add a second set of seven labels.
        dayLabels.clear()
        dayLabels.add(view.findViewById(R.id.text_1))
        dayLabels.add(view.findViewById(R.id.text_2))
        dayLabels.add(view.findViewById(R.id.text_3))
        dayLabels.add(view.findViewById(R.id.text_4))
        dayLabels.add(view.findViewById(R.id.text_5))
        dayLabels.add(view.findViewById(R.id.text_6))
        dayLabels.add(view.findViewById(R.id.text_7))
        // Index 0 steps by week through date and shows the day-label row. Any other index steps by
        // month and hides the row.
        if (state.index == 0) {
            view.findViewById<View>(R.id.day_view_group).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.day_view_group).visibility = View.GONE
        }
    }

    internal fun refreshViews() {
        if (state.items.isEmpty()) {
            requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        }
        getRecyclerView().adapter?.notifyDataSetChanged()
        // Labels show Monday..Sunday of the week containing the current date
        val firstDayOfWeek = state.date.minusDays((state.date.dayOfWeek.value - DayOfWeek.MONDAY.value).toLong())
        dayLabels.forEachIndexed { index, textView ->
            val day = firstDayOfWeek.plusDays(index.toLong())
            textView.text = day.format(dfDD)
        }
        updateTitle()
    }

    override fun updateTitle(): String {
        var title = if (state.index == 0) {
            state.date.format(dfYYYY_MM)
        } else {
            state.month.atDay(1).format(dfYYYY_MM)
        }
        // The prefixed title is written to tv_title only when the host is MainHabit and its
        // current tab is this page. Otherwise the plain title is returned without being written,
        // and a host of any other type returns an empty string.
        activity?.let {
            if (it is MainHabit) {
                val currentTabIndex = it.findViewById<ViewPager>(R.id.page_container).currentItem
                val titleTextView = activity?.findViewById<TextView>(R.id.tv_title)
                if (titleTextView != null && pageType == currentTabIndex) {
                    if (pageType == 0) {
                        title = "打卡集(周) $title"
                        titleTextView.text = title
                    } else if (pageType == 1) {
                        title = "打卡集(月) $title"
                        titleTextView.text = title
                    }
                }
                return title
            }
        }
        return ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianInt2Event) {
        // int2 128 steps back and 129 steps forward, by 7 days in week mode or by one month
        // otherwise. Any other value changes nothing.
        if (event.int1 != pageType) {
            return
        } else if (event.int2 == 128) {
            if (state.index == 0) {
                state.date = state.date.minusDays(7)
            } else {
                state.month = state.month.minusMonths(1)
            }
            launch {
                awaitAndRefresh()
            }
        } else if (event.int2 == 129) {
            if (state.index == 0) {
                state.date = state.date.plusDays(7)
            } else {
                state.month = state.month.plusMonths(1)
            }
            launch {
                awaitAndRefresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HideDreamEvent) {
        // Skipped until the view exists, because refreshViews calls requireView.
        if (view == null) return
        launch {
            awaitAndRefresh()
        }
    }
}
