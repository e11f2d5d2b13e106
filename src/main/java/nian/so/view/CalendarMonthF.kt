/*
 * Shows one month as a grid of six rows by seven columns. Each cell holds a day, its lunar label
 * and colored marks for the dreams that have steps on that day, and the chosen day's steps go to
 * the hosting CalendarActivity. onViewCreated reads the arguments and then, on a coroutine, builds
 * the 42 cells and loads the global config off the main thread. It then attaches MonthDayAdapter,
 * groups the month's steps into per-day color lists and filters steps for the start date. Tapping
 * a cell sets selectedPosition and runs filterStep, which reloads that day's steps and redraws the
 * grid, so days, dayWithDreamColors and selectedPosition are shared between the fragment and the
 * adapter.
 */
package nian.so.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.Dog
import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.calendar.LunarCalendarUtils
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.TimeStore
import nian.so.helper.getScreenHeight
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toPixel
import nian.so.model.NianStore
import nian.so.model.queryAllShowStepOfDream
import nian.so.model.queryGlobalConfig
import nian.so.music.helper.ThemeStore
import nian.so.view.component.DayWithDreamInDayView
import nian.so.view.component.DayWithDreamInDayViewBg
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit
import sa.nian.so.R

class CalendarMonthF : BaseDefaultFragment() {

    /**
     * Parsed from the KEY_DAY argument in onViewCreated; being lateinit, it must not be read
     * before that runs.
     */
    private lateinit var date: LocalDate
    /**
     * Passed to both step queries and subtracted from each step's createAt before that time is
     * turned into a calendar date.
     */
    internal var dayDiff: Long = 0L
    private var recyclerView: RecyclerView? = null
    /**
     * Holds YearMonth.toString output, which is "yyyy-MM". The lazy month below parses it, so
     * month must not be touched before onViewCreated sets this.
     */
    private var yearMonth: String = ""
    private var defaultSelected: String = ""
    /**
     * Index into days of the highlighted cell. Any value outside 0 until days.size makes
     * filterStep return without querying.
     */
    internal var selectedPosition = -1
    internal var dreamId: Long = -1

    companion object {
        private const val KEY_DAY = "day"
        private const val KEY_SELECTED = "selected"
        private const val KEY_DREAM_ID = "dreamId"
        private const val KEY_SHORT_VIEW = "shortView"

        /**
         * date must be an ISO LocalDate string. A non-empty selected only keeps onViewCreated from
         * moving the selection to today.
         */
        fun newInstance(date: String, selected: String, dreamId: Long): CalendarMonthF {
            return CalendarMonthF().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putString(KEY_DAY, date)
                    bundle.putString(KEY_SELECTED, selected)
                    bundle.putLong(KEY_DREAM_ID, dreamId)
                }
            }
        }
    }

    /**
     * Always 42 entries after initDays, read by position in the adapter.
     */
    internal val days = ArrayList<BigDate>()
    private val month by lazy {
        YearMonth.parse(yearMonth)
    }
    private val firstMonthDay by lazy {
        month.atDay(1)
    }
    private val lastMonthDay by lazy {
        month.atEndOfMonth()
    }
    /**
     * Six rows always fit a month: at most six leading days plus 31 days is 37 cells, within 6 * 7
     * = 42.
     */
    private val linesOf = 6
    /**
     * Monday on or before the 1st, since dayOfWeek.value runs from 1 for Monday to 7 for Sunday.
     * If the 1st is a Thursday (4), three days are subtracted.
     */
    private val firstDay by lazy {
        val dayOfWeek = firstMonthDay.dayOfWeek.value - 1
        firstMonthDay.minusDays(dayOfWeek.toLong())
    }
    internal val steps = ArrayList<StepWithDream>()
    /**
     * Replaced only on the main thread at the end of updateMonthSteps, and read by
     * onBindViewHolder.
     */
    private val dayWithDreamColors: HashMap<LocalDate, ArrayList<Int>> = hashMapOf()
    private val monthSteps = ArrayList<StepWithDream>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.calendar_month, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The -1 fallback applies only when there are no arguments at all.
        dreamId = arguments?.getLong(KEY_DREAM_ID) ?: -1
        defaultSelected = arguments?.getString(KEY_SELECTED) ?: ""
        date = LocalDate.parse(arguments?.getString(KEY_DAY, "") ?: LocalDate.now().toString())
        yearMonth = YearMonth.of(date.year, date.monthValue).toString()
        recyclerView = view.findViewById(R.id.month_recyclerView)
        // One column per weekday, matching the Monday-first order of days.
        recyclerView?.layoutManager = GridLayoutManager(activity, 7)
        // The adapter receives the screen height minus this 244dp dimension and gives each cell a
        // sixth of it, so the six rows fill what remains.
        val itemHeight = R.dimen.dpOf244.toPixel()

        val screenHeight = requireActivity().getScreenHeight()
        launch {
            val globalConfig = withContext(Dispatchers.IO) {
                initDays()
                NianStore.getInstance().queryGlobalConfig()
            }
            val calendarDayView = globalConfig.calendarDayView
            recyclerView?.adapter =
                MonthDayAdapter(
                    requireActivity(),
                    calendarDayView,
                    screenHeight - itemHeight
                )
            // With no preset selection, the selected cell is today's offset from firstDay. For
            // example, if firstDay is a Monday and today is the Wednesday of the next week, it is
            // 9. A today outside the grid gives an index that filterStep rejects.
            if (defaultSelected.isEmpty()) {
                selectedPosition =
                    ChronoUnit.DAYS.between(firstDay, TimeStore.currentLocalDate).toInt()
            }
            // Colors are loaded before the first notify so that the grid is drawn once with its
            // marks.
            updateMonthSteps()
            recyclerView?.adapter?.notifyDataSetChanged()
            // The fragment may have been detached while the coroutine was suspended, and
            // filterStep casts the activity.
            if (activity != null) {
                filterStep(date)
            }
        }
    }

    /**
     * For each cell, the lunar holiday name is used when there is one, and otherwise the lunar day
     * string. The lunar first-day string for the lunar month and leap flag is stored beside it.
     */
    internal suspend fun initDays() = withContext(Dispatchers.IO) {
        days.clear()
        (0 until linesOf * 7).forEach {
            val plusDays = firstDay.plusDays(it.toLong())
            val lunarCalendar = LunarCalendarUtils.solarToLunar(plusDays)
            var lunarDate = LunarCalendarUtils.getLunarHoliday(
                lunarCalendar.lunarYear,
                lunarCalendar.lunarMonth,
                lunarCalendar.lunarDay
            )
            val firstDayString = LunarCalendarUtils.getLunarFirstDayString(
                lunarCalendar.lunarMonth,
                lunarCalendar.isLeap
            )
            lunarDate = if (lunarDate.isNotBlank()) {
                lunarDate
            } else {
                LunarCalendarUtils.getLunarDayString(lunarCalendar.lunarDay)
            }
            days.add(BigDate(plusDays, firstDayString, lunarDate))
        }
    }

    internal suspend fun updateMonthSteps() = withContext(Dispatchers.IO) {
        // Checking activity first keeps requireActivity from throwing once the fragment is
        // detached.
        if (activity == null || requireActivity().isFinishing) return@withContext
        NianStore.getInstance().initDaoSession()
        // The range covers only the displayed month, so leading and trailing cells from the
        // neighboring months never get color marks.
        val monthSteps =
            NianStore.getInstance().queryAllShowStepOfDream(
                firstMonthDay,
                lastMonthDay,
                dayDiff,
                dreamId
            )
        this@CalendarMonthF.monthSteps.clear()
        this@CalendarMonthF.monthSteps.addAll(monthSteps)
        // Colors are collected here and handed to the main thread, where the adapter reads them.
        val dayWithDreamColors: HashMap<LocalDate, ArrayList<Int>> = hashMapOf()
        monthSteps.forEach { stepWithDream ->
            val localDate = stepWithDream.step.createAt?.minus(dayDiff).timeToLocalDateOrNow()
            // Each date gets one list, and colors are added without duplicates. A dream with
            // several steps that day, or two dreams sharing a color, add that color once.
            if (dayWithDreamColors[localDate] == null) {
                dayWithDreamColors[localDate] = ArrayList()
            }
            if (DreamStore.dreamColors[stepWithDream.dream.id] != null) {
                if (!dayWithDreamColors[localDate]!!.contains(DreamStore.dreamColors[stepWithDream.dream.id]!!))
                    dayWithDreamColors[localDate]?.add(DreamStore.dreamColors[stepWithDream.dream.id]!!)
            } else {
                // dreams without a stored color use the default color
                if (!dayWithDreamColors[localDate]!!.contains(DreamStore.defaultColor))
                    dayWithDreamColors[localDate]?.add(DreamStore.defaultColor)
            }
        }
        // The swap happens on the main thread, so the adapter never reads a half-filled map while
        // it binds.
        withContext(Dispatchers.Main) {
            this@CalendarMonthF.dayWithDreamColors.clear()
            this@CalendarMonthF.dayWithDreamColors.putAll(dayWithDreamColors)
        }
    }

    /**
     * longClick is passed unchanged to showSteps, so the activity can tell a tap from a long
     * press.
     */
    fun filterStep(localDate: LocalDate, longClick: Boolean = false) {
        if (selectedPosition < 0 || selectedPosition >= days.size) return
        launch {
            updateFilterStep(localDate)
            (activity as CalendarActivity).showSteps(steps, localDate, longClick)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs the month query with a single-day range and replaces steps with the result, which
     * filterStep then passes to the activity.
     */
    internal suspend fun updateFilterStep(localDate: LocalDate) =
        withContext(Dispatchers.IO) {
            val monthSteps =
                NianStore.getInstance().queryAllShowStepOfDream(localDate, localDate, dayDiff, dreamId)
            steps.clear()
            steps.addAll(monthSteps)
        }

    /**
     * dayViewStyle comes from the global config; it picks the cell layout and, for cells with
     * dreams, circle drawing.
     */
    inner class MonthDayAdapter(
        val context: Context,
        private val dayViewStyle: Boolean,
        private val itemHeight: Int
    ) : RecyclerView.Adapter<MonthDayAdapter.ViewHolder>() {
        /**
         * Captured once, so the today highlight stays on this date for as long as the adapter
         * lives.
         */
        private val today = TimeStore.currentLocalDate
        val accentColor: Int = ThemeStore.accentColor(context)
        private val colorDark = ContextCompat.getColor(context, R.color.text_main)
        private val colorSub = ContextCompat.getColor(context, R.color.text_sub2)

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val layoutId = if (dayViewStyle) R.layout.month_day_item2 else R.layout.month_day_item
            val inflate =
                LayoutInflater.from(viewGroup.context)
                    .inflate(
                        layoutId,
                        viewGroup, false
                    )
            val viewHolder = ViewHolder(inflate)
            viewHolder.itemView.layoutParams.height =
                itemHeight / 6
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            viewHolder.day.text = days[i].localDate.dayOfMonth.toString()
            // Cells from neighboring months get the dimmer color for the day number; the lunar
            // text always uses it unless the day is today.
            if (month.monthValue != days[i].localDate.monthValue) {
                viewHolder.day.setTextColor(colorSub)
                viewHolder.lunar.setTextColor(colorSub)
            } else {
                viewHolder.day.setTextColor(colorDark)
                viewHolder.lunar.setTextColor(colorSub)
            }
            if (today == days[i].localDate) {
                viewHolder.day.setTextColor(accentColor)
                viewHolder.lunar.setTextColor(accentColor)
            } else {
                // The bg state set here is replaced by the selection branch below.
                viewHolder.bg.invisible()
            }
            try {
                val containsKey = dayWithDreamColors.containsKey(days[i].localDate)
                if (containsKey) {
                    if (dayViewStyle) {
                        viewHolder.dreamArc.useCircle()
                        viewHolder.dreamArc.setDreamColors(dayWithDreamColors[days[i].localDate]!!)
                    } else {
                        viewHolder.dreamArc.setDreamColors(dayWithDreamColors[days[i].localDate]!!)
                    }
                } else {
                    // An empty list clears marks left on a recycled view from an earlier binding.
                    viewHolder.dreamArc.setDreamColors(arrayListOf())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Dog.e("setDreamColors ${e.message}")
            }
            // The selection background is drawn on top of any today highlight.
            if (i == selectedPosition) {
                viewHolder.bg.visible()
                if (dayViewStyle)
                    viewHolder.bg.useColor(ThemeStore.storeAccentColor, true)
                else
                    viewHolder.bg.useColor(ThemeStore.storeAccentColor)
            } else {
                viewHolder.bg.gone()
            }
            viewHolder.bg.invalidate()
            // The listeners capture i from this binding. filterStep then notifies the whole
            // adapter, which moves the highlight to the tapped cell.
            viewHolder.itemView.setOnClickListener {
                selectedPosition = i
                filterStep(days[i].localDate)
            }
            viewHolder.itemView.setOnLongClickListener {
                selectedPosition = i
                filterStep(days[i].localDate, true)
                true
            }
            viewHolder.lunar.text = days[i].day
        }

        override fun getItemCount(): Int {
            return days.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var day: TextView = itemView.findViewById(R.id.month_day_item_tv)
            var bg: DayWithDreamInDayViewBg = itemView.findViewById(R.id.month_day_item_bg)
            var lunar: TextView = itemView.findViewById(R.id.lunar)
            var dreamArc: DayWithDreamInDayView = itemView.findViewById(R.id.dreamArc)
        }
    }
}
