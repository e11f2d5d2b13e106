/*
 * Shows one calendar month as a horizontal list with one column per day. Each column has a lunar
 * label and bars that place that day's steps on a 24-hour line. The shown date fixes the month
 * bounds; initDays builds one empty TimeBlockBar per day, updateMonthSteps turns each queried step
 * into BarItems inside those bars, and DayBarAdapter draws them. Tapping a day loads only that
 * day's steps and passes them to the hosting CalendarActivity. EventBus events for a chosen dream
 * or month rerun the whole load.
 */
package nian.so.calendar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.DreamSelectedEvent
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYY_MM
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.YearMonthSelectedEvent
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllShowStepOfDream
import nian.so.money.getClockContent
import nian.so.music.helper.ThemeStore
import nian.so.view.CalendarActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.DreamListDialog
import nian.so.view.YearMonthDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

import sa.nian.so.R

class CalendarTimeBlockFragment : BaseDefaultFragment() {

    private var recyclerView: RecyclerView? = null
    private var yearMonth = ""
    private lateinit var month: YearMonth
    /**
     * Day-of-month minus one is used as the index into days throughout. This is the first day of
     * the shown month.
     */
    private lateinit var firstMonthDay: LocalDate
    private lateinit var lastMonthDay: LocalDate

    private var defaultSelected = ""
    private lateinit var date: LocalDate

    /**
     * Row drawn in the accent color. The value -1 means no row is highlighted.
     */
    private var selectedPosition = -1
    /**
     * Dream filter passed to both step queries. Its starting value is -1 when no argument is
     * given.
     */
    private var dreamId = -1L
    private lateinit var appbarTitle: TextView

    /**
     * One entry per day of the shown month. It is rebuilt by initDays and then filled with bar
     * items by updateMonthSteps.
     */
    val days = mutableListOf<TimeBlockBar>()
    /**
     * Steps of the last tapped day. This list object is handed to CalendarActivity.showSteps.
     */
    val steps = arrayListOf<StepWithDream>()

    private val monthSteps = arrayListOf<StepWithDream>()

    /**
     * 86,400,000 ms. This is the divisor that turns a time into a fraction of the day.
     */
    private val oneDayEpochMilli = 24 * 60 * 60 * 1000

    /**
     * Passed unchanged to both step queries.
     */
    var dayDiff = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.calendar_time_block_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        dreamId = arguments?.getLong(KEY_DREAM_ID) ?: -1
        defaultSelected = arguments?.getString(KEY_SELECTED) ?: ""

        // Parsed with LocalDate's ISO format. Today is used only when the fragment has no
        // arguments at all.
        val str = arguments?.getString(KEY_DAY, "") ?: LocalDate.now().toString()
        date = LocalDate.parse(str)
        // Must run before initData, because initDays and the queries read the lateinit month
        // bounds set here.
        updateDateScope()

        initAppbar(view, date.format(dfYYYY_MM))
        appbarTitle = view.findViewById(R.id.appbar_title)
        appbarTitle.setOnClickListener {
            YearMonthDialog.instance(requireActivity(), YearMonth.of(date.year, date.monthValue).toString())
        }

        recyclerView = view.findViewById(R.id.month_recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerView?.adapter = DayBarAdapter(requireContext())

        // Called after appbarTitle is assigned, because the coroutine writes its text.
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.storage_image, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_filter -> pickDream()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun pickDream() {
        DreamListDialog.instance(requireActivity(), -1L, 3, true, "全部记本")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DreamSelectedEvent) {
        // Switching the dream filter reloads the whole month with the new id.
        dreamId = event.dream.id!!
        initData()
    }

    private fun initData() {
        // The order matters. updateMonthSteps appends to the bar lists that initDays has just
        // recreated. Without the rebuild, bars from an earlier load would stay in place.
        launch {
            initDays()

            if (defaultSelected.isEmpty()) {
                // Highlights today only when no default selection was passed. For example, today
                // being the 15th gives index 14. In another month the value falls outside 0 until
                // days.size, so no row matches.
                selectedPosition = ChronoUnit.DAYS.between(firstMonthDay, TimeStore.currentLocalDate).toInt()
            }
            updateMonthSteps()

            recyclerView?.adapter?.notifyDataSetChanged()

            scrollToDate(date)

            appbarTitle.text = date.format(dfYYYY_MM)
        }
    }

    private fun updateDateScope() {
        // Recomputes the month and its first and last day from date. Every event that changes date
        // calls this first.
        yearMonth = YearMonth.of(date.year, date.monthValue).toString()
        month = YearMonth.parse(yearMonth)
        firstMonthDay = month.atDay(1)
        lastMonthDay = month.atEndOfMonth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(event: YearMonthSelectedEvent) {
        // 已经选中的
        if (date.year == event.year && date.monthValue == event.month) {
            return
        }
        // Jumps to the first day of the chosen month, so scrollToDate later lands on index 0.
        date = LocalDate.of(event.year, event.month, 1)
        updateDateScope()
        initData()

        appbarTitle.text = date.format(dfYYYY_MM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, not only while the view exists, so the two
        // @Subscribe handlers run on the main thread whenever an event is posted.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun scrollToDate(date: LocalDate) {
        val yearMonth = YearMonth.now()
        // Scrolls only when the date lies in the current real-world month. Otherwise the list
        // keeps its position.
        if (yearMonth == YearMonth.from(date)) {
            var n = date.dayOfMonth - 1
            // The index is clamped to 0..days.lastIndex before use.
            if (n >= days.size) {
                n = days.lastIndex
            }

            if (n < 0) {
                n = 0
            }
            launch {
                // Waits 600 ms after the data change before starting the smooth scroll.
                delay(600)
                recyclerView?.smoothScrollToPosition(n)
            }
        }
    }

    private suspend fun initDays() {
        // The lunar lookups run on the IO dispatcher; only the finished list is swapped into days
        // afterwards.
        val loaded = withContext(Dispatchers.IO) {

            val newDays = mutableListOf<TimeBlockBar>()

            val daysOfMonth = YearMonth.from(firstMonthDay).lengthOfMonth()

            for (i in 0 until daysOfMonth) {
                val localDate = firstMonthDay.plusDays(i.toLong())
                val lunar = LunarCalendarUtils.solarToLunar(localDate)

                val holiday = LunarCalendarUtils.getLunarHoliday(
                        lunar.lunarYear, lunar.lunarMonth, lunar.lunarDay)
                val alias = LunarCalendarUtils.getLunarFirstDayString(lunar.lunarMonth, lunar.isLeap)
                // A lunar holiday name takes precedence over the plain lunar day text.
                val lunarDay = if (holiday.isNotBlank()) holiday else LunarCalendarUtils.getLunarDayString(lunar.lunarDay)

                newDays.add(TimeBlockBar(localDate, mutableListOf(), i.toLong(), alias, lunarDay))
            }
            newDays
        }
        days.clear()
        days.addAll(loaded)
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    private fun checkType(dream: Dream?): Boolean {
        // Steps whose dream is tagged "clock" are drawn as time ranges; all others are drawn as
        // single points.
        return dream?.tags == "clock"
    }

    private fun getProcess(dayStart: Long, time: Long): Float {
        // Fraction of the day since dayStart. For example, 6:00 gives 21,600,000 / 86,400,000 =
        // 0.25. Values below 0 or above 1 mean the time falls on another day.
        return (time - dayStart).toFloat() / oneDayEpochMilli
    }

    private suspend fun updateMonthSteps() {
        withContext(Dispatchers.IO) {
            // Stops early when the fragment is detached or its activity is finishing.
            if (activity == null || requireActivity().isFinishing()) return@withContext

            val list = NianStore.getInstance().queryAllShowStepOfDream(firstMonthDay, lastMonthDay, dayDiff, dreamId)
            monthSteps.clear()
            monthSteps.addAll(list)
            monthSteps.forEach { stepAndDream ->
                val step = stepAndDream.step
                var startTime = 0L
                // step.createAt is read here as seconds, and it is multiplied by 1000 where
                // milliseconds are needed.
                var firstDay = step.createAt.timeToLocalDateOrNow(0L)
                var zeroMilli = firstDay.atStartOfDay().toInstant(TimeStore.currentOffsetForMyZone).toEpochMilli()

                val type: Int
                val start: Float
                val end: Float
                val zeroStart: Boolean
                val zeroEnd: Boolean
                val endTime: Long
                if (checkType(DreamStore.dreamMap[step.dreamId])) {
                    val clockContent = step.content?.getClockContent()
                    if (clockContent == null) {
                        type = -1
                        start = 0f
                        end = 0f
                        zeroStart = false
                        zeroEnd = false
                        endTime = 0L
                    } else {
                        // state 3: the bar is placed on the day the clock was started
                        if (clockContent.state == 3) {
                            // createTime is in milliseconds, so it is divided by 1000 for the
                            // seconds-based helper.
                            firstDay = (clockContent.createTime / 1000).timeToLocalDateOrNow(0L)
                            zeroMilli = firstDay.atStartOfDay()
                                    .toInstant(TimeStore.currentOffsetForMyZone).toEpochMilli()
                        }
                        startTime = clockContent.createTime
                        endTime = clockContent.diff + startTime
                        start = getProcess(zeroMilli, startTime)
                        end = getProcess(zeroMilli, endTime)
                        // A negative start means the block began before this day's midnight; a
                        // block ending after 1 runs past the next midnight. Each flag adds a
                        // second piece on the neighboring day.
                        zeroEnd = start < 0
                        zeroStart = end > 1
                        type = 1
                    }
                } else {
                    startTime = step.createAt!! * 1000
                    start = getProcess(zeroMilli, startTime)
                    end = 0f
                    zeroStart = false
                    zeroEnd = false
                    type = 0
                    endTime = 0L
                }

                val colorInt = DreamStore.dreamColors[step.dreamId] ?: DreamStore.defaultColor
                if (zeroEnd) {
                    // The previous day's index is dayOfMonth - 2. For the 10th this is index 8,
                    // the 9th. With start -0.25 the piece covers 0.75 to 1. On the 1st the index
                    // is -1, so the piece is dropped.
                    val prevDay = firstDay.dayOfMonth - 2
                    if (prevDay in 0..days.lastIndex) {
                        days[prevDay].bar.add(
                                BarItem(type, colorInt, startTime, endTime, 1 + start, 1f))
                    }
                }

                if (zeroStart) {
                    // The next day's index equals dayOfMonth. For the 10th this is index 10, the
                    // 11th. With end 1.25 the piece covers -0.2 to 0.25, and pieces past the
                    // month's last day are dropped.
                    val nextDay = firstDay.dayOfMonth
                    if (nextDay in 0..days.lastIndex) {
                        days[nextDay].bar.add(
                                BarItem(type, colorInt, startTime, endTime, -0.2f, end - 1))
                    }
                }

                val i = firstDay.dayOfMonth - 1
                // Steps whose day falls outside the shown month add nothing here.
                if (i in 0 until days.size) {
                    days[firstDay.dayOfMonth - 1].bar.add(
                            BarItem(type, colorInt, startTime, endTime, start, end))
                }
            }
        }

    }

    private suspend fun updateFilterStep(dateClicked: LocalDate): Boolean {

        return withContext(Dispatchers.IO) {

            // Same query as the month load, limited to the tapped day, with the same dayDiff and
            // dream filter.
            val ds = NianStore.getInstance().queryAllShowStepOfDream(dateClicked, dateClicked, dayDiff, dreamId)
            steps.clear()
            steps.addAll(ds)
        }
    }

    private fun itemClick(dateClicked: LocalDate) {
        launch {
            updateFilterStep(dateClicked)
            (activity as CalendarActivity).showSteps(steps, dateClicked, false)
            // Redraws the list so the new selectedPosition shows in the accent color.
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    inner class DayBarAdapter(context: Context) : RecyclerView.Adapter<DayBarAdapter.ViewHolder>() {

        private var textDefault: Int = ContextCompat.getColor(context, R.color.text_main)
        private var textHeight: Int = ThemeStore.accentColor(context)

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val time: TextView = itemView.findViewById(R.id.time)
            val bar: CustomDayBarView = itemView.findViewById(R.id.bar)
            val parentLayout: View = itemView.findViewById(R.id.parentLayout)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.list_item_calendar_time_block, viewGroup, false)

            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {

            viewHolder.time.text = days[i].localDate.dayOfMonth.toString()
            viewHolder.bar.setBar(days[i].bar)
            // Only the day-number text changes color for the selected row.
            if (i == selectedPosition) viewHolder.time.setTextColor(textHeight)
            else viewHolder.time.setTextColor(textDefault)

            viewHolder.parentLayout.setOnClickListener {
                // Set before the load starts, so the redraw in itemClick highlights this row.
                selectedPosition = i
                itemClick(days[i].localDate)
            }
        }

        override fun getItemCount(): Int {
            return days.size
        }
    }

    companion object {
        private const val KEY_DAY = "day"
        private const val KEY_SELECTED = "selected"
        private const val KEY_DREAM_ID = "dreamId"

        /**
         * date must be an ISO date string. A non-empty selected skips the today highlight, so
         * selectedPosition stays -1 until a day is tapped.
         */
        fun newInstance(date: String, selected: String, dreamId: Long): CalendarTimeBlockFragment {
            val calendarFragment = CalendarTimeBlockFragment()
            val args = Bundle()
            args.putString(KEY_DAY, date)
            args.putString(KEY_SELECTED, selected)
            args.putLong(KEY_DREAM_ID, dreamId)
            calendarFragment.arguments = args
            return calendarFragment
        }
    }
}

/**
 * Marks a clock step whose content could not be read as a clock. Its bar keeps start and end at 0.
 */
const val BLOCK_TYPE_NONE = -1
const val BLOCK_TYPE_POINT = 0 //点 只有一条 竖线 + 圆点
const val BLOCK_TYPE_BLOCK = 1 //正常的 区间时间
