/*
 * Builds a per-day, per-month or per-year summary of focus time for one dream and shows it as a
 * list. loadData reads the dream and its steps on an IO thread and parses each step's JSON into a
 * start time and duration. Durations that cross midnight are split into per-date StepClockTime
 * slices, which are then summed into the buckets that timeRange selects and scaled against the
 * largest bucket. The resulting showItems are copied into a TimeShowAdapter once the IO block
 * returns. A tag chosen through a NianStringEvent narrows the sums and triggers a reload, and the
 * loading flag keeps two loads from overlapping.
 */
package nian.so.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NianStringEvent
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateTime
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamById
import nian.so.view.BaseDefaultFragment as BaseFragment
import listener.ClickListener
import app.clock.edit.TimeShowAdapter
import app.habit.ui.HabitReminderUtils
import clocktime.ToggleListener
import sa.nian.so.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class ClockTimeFragment : BaseFragment() {
    companion object {}

    /**
     * Set only when queryDreamById finds a dream; loadData checks isInitialized before touching
     * views, and a later load that finds nothing keeps the earlier value.
     */
    lateinit var dream: Dream
    lateinit var dreamMenu: DreamMenu
    /**
     * Either the dream menu's color string or the theme accent color, chosen during each load; the
     * adapter receives it when it is created.
     */
    var themeColor = 0
    /**
     * Selects the loadData branch: 0 for days, 1 for months, 2 for years; any other value leaves
     * showItems as it was.
     */
    var timeRange = 0
    /**
     * Set before the coroutine starts and cleared on both exits of the launched block, so a
     * loadData call made while a load runs is dropped rather than queued.
     */
    private var loading = false
    /**
     * Falls back to -1 when there are no arguments or no "dreamId" key, which makes loadData
     * return at once.
     */
    private val dreamId by lazy { arguments?.getLong("dreamId", -1) ?: -1 }

    // tag 过滤
    private var tagFilter = ""

    /** 每次的专注时间 */
    private val stepClockTimes = arrayListOf<StepClockTime>()

    /** 年维度 */
    private val years = LinkedHashSet<Int>()

    /** 天维度 */
    private val dates = LinkedHashSet<LocalDate>()

    /** 月维度 */
    private val months = LinkedHashSet<YearMonth>()

    /** 以天的维度处理 */
    private val dailyTotals = hashMapOf<LocalDate, Long>()

    /** 以月的维度处理 */
    private val monthlyTotals = hashMapOf<YearMonth, Long>()

    /** 以年的维度处理 */
    private val yearlyTotals = hashMapOf<Int, Long>()

    /** 要显示的条目 */
    private val showItems = arrayListOf<ClockTimeShowItem>()

    /**
     * Looked up on every access through requireView, so it can only be used between onViewCreated
     * and the view's destruction.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so events can arrive while the view is gone;
        // onEvent guards with getView() for that case.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clock_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val tab = requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup)
        tab.addOnButtonCheckedListener(ToggleListener(this, 0))
        requireView().findViewById<View>(R.id.tagPick).setOnClickListener(ClickListener(this, 3))
        // Runs after the layout manager is attached, so the adapter set at the end of the load has
        // a layout to use.
        loadData()
    }

    fun loadData() {
        // A missing id stops here without touching the loading flag.
        if (dreamId < 0) {
            return
        }
        if (loading) return
        loading = true
        launch {
            withContext(Dispatchers.IO) {
                // When the dream is missing, dream, dreamMenu and themeColor stay as they were.
                NianStore.getInstance().queryDreamById(dreamId)?.let {
                    dream = it
                    dreamMenu = HabitReminderUtils.parseMenu(dream.sExt2)
                    // Called on the IO thread, so requireContext fails if the fragment is detached
                    // before this point.
                    themeColor = if (dreamMenu.color.isNotBlank()) dreamMenu.color.getStrColor() else ThemeStore.accentColor(requireContext())
                }

                val allSteps = NianStore.getInstance().queryAllStepByDreamId(dreamId)
                // These collections are fields reused across loads, so they are emptied before
                // being refilled from the new step list.
                dailyTotals.clear()
                monthlyTotals.clear()
                yearlyTotals.clear()
                stepClockTimes.clear()
                years.clear()
                dates.clear()
                months.clear()
                if (allSteps.isNotEmpty()) {
                    allSteps.forEach { step ->
                        try {
                            // Each step is parsed on its own; a step whose content is not a valid
                            // StepClockContent is logged and skipped, and the rest still count.
                            val clockContent = GsonHelper.instance.fromJson(step.content, StepClockContent::class.java)
                            val stepMenu = step.getStepMenu()
                            val start = timeToLocalDateTime(clockContent.createTime)
                            val end = timeToLocalDateTime(clockContent.createTime + clockContent.diff)
                            val startDate = start.toLocalDate()
                            // Example: start 23:30 with a diff of 90 minutes ends at 01:00 the
                            // next day, giving 1,800,000 ms on the start date and 3,600,000 ms on
                            // the end date; end is createTime + diff converted the same way, so
                            // diff shares createTime's unit.
                            if (start.dayOfYear != end.dayOfYear) { // 不在同一天
                                val endDate = end.toLocalDate()
                                // 截然不同的两天
                                val differentDay = ChronoUnit.DAYS.between(start, end)

                                // 第一天的时间
                                val firstDayDiff = ChronoUnit.MILLIS.between(start, startDate.atStartOfDay().plusDays(1))

                                // 第二天的时间
                                val secondDayDiff = ChronoUnit.MILLIS.between(endDate.atStartOfDay(), end)
                                stepClockTimes.add(StepClockTime(startDate, firstDayDiff, stepMenu.tags))
                                stepClockTimes.add(StepClockTime(endDate, secondDayDiff, stepMenu.tags))

                                // The end date is recorded too, so the day, month and year ranges
                                // reach back to cover a slice that falls only on the later date.
                                val endDateYear = endDate.year
                                years.add(endDateYear)
                                dates.add(endDate)
                                months.add(YearMonth.of(endDate.year, endDate.month))
                            } else {
                                // 当前日期下的
                                stepClockTimes.add(StepClockTime(startDate, clockContent.diff, stepMenu.tags))
                            }
                            // The start date is recorded for every parsed step, whether or not it
                            // was split.
                            val startDateYear = startDate.year
                            years.add(startDateYear)
                            dates.add(startDate)
                            months.add(YearMonth.of(startDate.year, startDate.month))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Each branch sums slices into a map, walks from now back to the earliest recorded
                // period, and stores each period's total with a percent of the largest total.
                when (timeRange) {
                    // 天
                    0 -> {
                        val today = LocalDate.now()
                        // 往前预留一天，保证包含最早的日期
                        val firstDate = dates.minByOrNull { it.toEpochDay() } ?: today
                        // Exclusive lower bound: with the earliest date three days ago, the loop
                        // below yields four items, from today down to that date.
                        val firstDayLine = firstDate.minusDays(1)
                        val map = hashMapOf<LocalDate, Long>()
                        // getOrPut leaves a zero key even for a filtered-out slice, but only
                        // slices whose tags contain tagFilter, or every slice when the filter is
                        // blank, add to the stored total.
                        stepClockTimes.forEach { clockTime ->
                            var current = map.getOrPut(clockTime.date) { 0 }
                            current += clockTime.diff
                            if (tagFilter.isNotBlank() && !clockTime.tags.contains(tagFilter)) return@forEach
                            map[clockTime.date] = current
                        }
                        val items = arrayListOf<ClockTimeShowItem>()
                        val showItemsTemp = arrayListOf<ClockTimeShowItem>()
                        var maxDiff = 0L
                        var temp = today
                        // Items are built newest first, so id 0 is today; dates with no slices get
                        // a count of 0.
                        while (temp.isAfter(firstDayLine)) {
                            val month = YearMonth.of(temp.year, temp.month)
                            val count = map[temp] ?: 0
                            if (count > maxDiff) {
                                maxDiff = count
                            }
                            items.add(ClockTimeShowItem(0, temp.year, month, temp, count, 0.0, 0))
                            temp = temp.minusDays(1)
                        }
                        var id = 0
                        items.forEach {
                            // Example: with a largest day of 7,200,000 and this day at 3,600,000,
                            // percent is 50.0; when every count is 0, all percents stay 0.0.
                            it.percent = if (maxDiff == 0L) 0.0 else (it.count * 100.0 / maxDiff)
                            it.id = id
                            showItemsTemp.add(it)
                            id++
                        }
                        // showItems is replaced in one step after the temporary list is complete.
                        showItems.clear()
                        showItems.addAll(showItemsTemp)
                    }
                    // 月
                    1 -> {
                        val thisMonth = YearMonth.now()
                        // 往前预留一个月，保证包含最早的月份
                        val firstMonth = months.minByOrNull { it.atDay(1).toEpochDay() } ?: thisMonth
                        // Same exclusive-bound pattern as the day branch; with no recorded months
                        // only the current month is shown.
                        val firstMonthLine = firstMonth.minusMonths(1)
                        val map = hashMapOf<YearMonth, Long>()
                        stepClockTimes.forEach { clockTime ->
                            val date = YearMonth.of(clockTime.date.year, clockTime.date.month)
                            var current = map.getOrPut(date) { 0 }
                            current += clockTime.diff
                            if (tagFilter.isNotBlank() && !clockTime.tags.contains(tagFilter)) return@forEach
                            map[date] = current
                        }
                        val items = arrayListOf<ClockTimeShowItem>()
                        val showItemsTemp = arrayListOf<ClockTimeShowItem>()
                        var maxDiff = 0L
                        var temp = thisMonth
                        // Month items all carry today's date; only the year and month fields vary
                        // between them.
                        val date = LocalDate.now()
                        while (temp.isAfter(firstMonthLine)) {
                            val month = YearMonth.of(temp.year, temp.month)
                            val count = map[month] ?: 0
                            if (count > maxDiff) {
                                maxDiff = count
                            }
                            items.add(ClockTimeShowItem(1, temp.year, month, date, count, 0.0, 0))
                            temp = temp.minusMonths(1)
                        }
                        var id = 0
                        items.forEach {
                            it.percent = if (maxDiff == 0L) 0.0 else (it.count * 100.0 / maxDiff)
                            it.id = id
                            showItemsTemp.add(it)
                            id++
                        }
                        showItems.clear()
                        showItems.addAll(showItemsTemp)
                    }
                    // 年
                    2 -> {
                        // With no recorded years, firstYear equals thisYear and a single item is
                        // produced.
                        val firstYear = years.minOrNull() ?: Year.now().value
                        val thisYear = Year.now().value
                        val map = hashMapOf<Int, Long>()
                        stepClockTimes.forEach { clockTime ->
                            val year = clockTime.date.year
                            var current = map.getOrPut(year) { 0 }
                            current += clockTime.diff
                            if (tagFilter.isNotBlank() && !clockTime.tags.contains(tagFilter)) return@forEach
                            map[year] = current
                        }
                        val items = arrayListOf<ClockTimeShowItem>()
                        val showItemsTemp = arrayListOf<ClockTimeShowItem>()
                        var maxDiff = 0L

                        val date = LocalDate.now()
                        // Counts down from the current year; if the earliest recorded year is
                        // later than the current one, the range is empty and no items are shown.
                        for (year in thisYear downTo firstYear) {
                            val count = map[year] ?: 0
                            if (count > maxDiff) {
                                maxDiff = count
                            }
                            // The month field is fixed to January, since a year item has no month
                            // of its own.
                            val month = YearMonth.of(year, 1)
                            items.add(ClockTimeShowItem(1, year, month, date, count, 0.0, 0))
                        }
                        var id = 0
                        items.forEach {
                            val percent = if (maxDiff == 0L) 0.0 else (it.count * 100.0 / maxDiff)
                            it.id = id
                            it.percent = percent
                            showItemsTemp.add(it)
                            id++
                        }
                        showItems.clear()
                        showItems.addAll(showItemsTemp)
                    }
                }
            }
            // Without a dream there is nothing to title, so the load ends here after releasing the
            // loading flag.
            if (!this@ClockTimeFragment::dream.isInitialized) {
                loading = false
                return@launch
            }
            val titleView = requireView().findViewById<TextView>(R.id.title)
            titleView.text = "${dream.name} 计时时长总览"
            // The adapter is created once, so themeColor is taken from the first load; each load
            // copies showItems into it and notifies.
            if (recyclerView.adapter == null) {
                recyclerView.adapter = TimeShowAdapter(requireContext(), this@ClockTimeFragment::clickItem, themeColor, androidx.core.content.ContextCompat.getColor(requireContext(), R.color.line))
            }
            (recyclerView.adapter as TimeShowAdapter).items.apply { clear(); addAll(showItems) }
            recyclerView.adapter?.notifyDataSetChanged()
            // Released only after the adapter is notified, so a reload triggered during this load
            // is ignored.
            loading = false
        }

    }

    // 点击条目暂无操作
    private fun clickItem(item: ClockTimeShowItem) {
    }

    /**
     * One slice of focus time assigned to a single calendar date, together with the step's tags,
     * which the tag filter checks.
     */
    @Keep
    data class StepClockTime(
        @Keep val date: LocalDate,
        val diff: Long,
        val tags: List<String>
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianStringEvent) {
        when (event.type) {
            // Picking the tag that is already active clears the filter and restores the label; any
            // other tag becomes the new filter and is shown on the button.
            119 -> {
                val view = getView()?.findViewById<TextView>(R.id.tagPick) ?: return
                view.text = if (tagFilter != event.value) {
                    tagFilter = event.value
                    event.value
                } else {
                    tagFilter = ""
                    "选择标签"
                }
                // Rebuilds the totals with the new filter; if a load is already running this call
                // returns without reloading.
                loadData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this)
    }
}
