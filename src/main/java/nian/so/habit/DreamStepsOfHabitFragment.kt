/*
 * Builds the detail screen for one habit dream: it loads the dream and its check-in steps, then
 * turns them into a calendar grid, a daily score series, streak runs and number summaries, each
 * shown in a horizontal RecyclerView. A refresh shows the progress bars, loads data on a
 * background dispatcher, builds the adapters only on first load or a forced refresh, then notifies
 * them and fills the header text. EventBus events, the scope menu and check-ins from the calendar
 * or the FAB all lead back into that refresh path. The derived lists are vals handed to the
 * adapters in initView and are afterwards only changed in place. The options menu adds delete,
 * archive, edit, NFC, search and launcher-shortcut actions.
 */
package nian.so.habit

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast.LENGTH_LONG
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.LinkedList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.event.HideDreamEvent
import nian.so.helper.GsonHelper
import nian.so.helper.ImageHelper
import nian.so.helper.NewDreamEvent
import nian.so.helper.NewStepEvent
import nian.so.helper.daysDiff
import nian.so.helper.daysDiffPlus1
import nian.so.helper.getStrColor
import nian.so.helper.getUserHabitOldCheck
import nian.so.helper.loadImage
import nian.so.helper.setUserHabitOldCheck
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toHabitInfoList
import nian.so.helper.toNFC
import nian.so.helper.toNewHabitDream
import nian.so.helper.toSameMonth
import nian.so.helper.toSameWeek
import nian.so.helper.toSearch
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.queryDreamById
import nian.so.model.updateDream
import nian.so.money.ChartDataStore
import nian.so.money.DreamHabitTopChartFragment
import nian.so.music.helper.ThemeStore
import nian.so.helper.colorButtons
import app.dream.ui3.StepBaseActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.BelmeTraFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import sa.nian.so.R

/**
 * Show Habit Series.
 * */
class DreamStepsOfHabitFragment(
) : BaseDefaultFragment() {

    /**
     * Falls back to -1 when there are no arguments, and Bundle.getLong gives 0 when the key is
     * absent, so either case is caught by the dreamId > 0 check in onViewCreated.
     */
    private val dreamId: Long by lazy {
        arguments?.getLong("dreamId") ?: -1
    }

    companion object {
        /**
         * Only the id travels in the arguments; everything else is loaded from NianStore on
         * refresh.
         */
        fun newInstance(dreamId: Long): DreamStepsOfHabitFragment {
            val f = DreamStepsOfHabitFragment()
            val b = Bundle()
            b.putLong("dreamId", dreamId)
            f.arguments = b
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dreamsteps_habit, container, false)
    }

    /**
     * Each lazy lookup calls requireView() on first access, so none of these may be touched before
     * onCreateView has returned a view.
     */
    private val scoreTitleValue by lazy { requireView().findViewById<TextView>(R.id.scoreTitleValue) }
    private val calendarTitleValue by lazy { requireView().findViewById<TextView>(R.id.calendarTitleValue) }
    private val linkDayValue by lazy { requireView().findViewById<TextView>(R.id.linkDayValue) }
    private val calendarPb by lazy { requireView().findViewById<ProgressBar>(R.id.calendarPb) }
    private val scorePb by lazy { requireView().findViewById<ProgressBar>(R.id.scorePb) }
    private val linkDayPb by lazy { requireView().findViewById<ProgressBar>(R.id.linkDayPb) }
    private val numberPb by lazy { requireView().findViewById<ProgressBar>(R.id.numberPb) }
    private val numberSummaryPb by lazy { requireView().findViewById<ProgressBar>(R.id.numberSummaryPb) }
    private val numberLayout by lazy { requireView().findViewById<View>(R.id.numberLayout) }
    private val numberSummaryLayout by lazy { requireView().findViewById<View>(R.id.numberSummaryLayout) }
    private val recyclerViewNumberSummary by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewNumberSummary) }
    private val numberSummaryScope by lazy { requireView().findViewById<TextView>(R.id.numberSummaryScope) }
    /**
     * Created in initView and notified in updateView, so updateView must not run before a
     * successful initView.
     */
    private lateinit var calendarAdapter: HabitCalendarDayAdapter
    private lateinit var scoreAdapter: HabitScoreAdapter
    private lateinit var linkDayAdapter: HabitLinkDayAdapter
    private lateinit var numberSummaryAdapter: HabitNumberDayAdapter
    /**
     * The calendar cell whose day equals this value is flagged as the end cell; when it is null,
     * no cell is flagged.
     */
    var endTime: LocalDate? = null

    /**
     * A dream change forces initView, so the adapters are rebuilt against the possibly changed
     * dreamMenu.
     */
    @Subscribe
    fun onNewDreamEvent(event: NewDreamEvent) {
        refreshData(false, true)
    }

    /**
     * A new step only needs new data, so the existing adapters are kept and just notified.
     */
    @Subscribe
    fun onNewDreamEvent(event: NewStepEvent) {
        refreshData(false, false)
    }

    /**
     * The description opens a bottom sheet that receives the same dreamId argument key this
     * fragment uses.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "")
        setHasOptionsMenu(true)
        tvDesc.setOnClickListener {
            BelmeTraFragment().apply { arguments = Bundle().apply { putLong("dreamId", dreamId) } }
                    .show(childFragmentManager, "BottomDreamInfoFragment")
        }
        // An id of 0 or -1 means no usable id was passed, so the host activity is closed instead
        // of loading.
        if (dreamId > 0) {
            refreshData(true, false)
        } else {
            requireActivity().finish()
        }
    }

    /**
     * init marks the first load and force a rebuild; either one recreates the adapters and scrolls
     * the calendar to its end.
     */
    private fun refreshData(init: Boolean = false, force: Boolean = false) {
        launch {
            calendarPb.visibility = View.VISIBLE
            scorePb.visibility = View.VISIBLE
            linkDayPb.visibility = View.VISIBLE
            numberPb.visibility = View.VISIBLE
            numberSummaryPb.visibility = View.VISIBLE
            // The data must be loaded before initView, because the adapters are built from
            // dreamMenu and the shared lists.
            updateData(dreamId)
            if (init || force) {
                initView()
            }
            updateView(init, force)
        }
    }

    /**
     * Used after a check-in. It skips the progress bars and the adapter rebuild, and opens the
     * add-info dialog for the new step between the data load and the view update.
     */
    private fun refreshData2(date: LocalDate, stepId: Long) {
        launch {
            updateData(dreamId)
            // Falls back to the theme accent colour when dreamMenu is not set or has no colour.
            val color = dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
            HabitAddInfoDialog.instance(
                    requireActivity(),
                    date,
                    stepId,
                    (requireActivity() as StepBaseActivity).textSpacing,
                    true,
                    color
            )
            // Runs after the dialog call, so the notified lists already include the new step.
            updateView(false, false)
        }
    }

    // Loads the dream off the main thread; marks the fragment as failed when it is missing.
    private suspend fun updateData(dreamId: Long) {
        // The store queries run on Dispatchers.Default, so the coroutine started by launch
        // suspends here instead of blocking the main thread.
        withContext(Dispatchers.Default) {
            val found = NianStore.getInstance().queryDreamById(dreamId)
            if (found == null) {
                error = true
                return@withContext
            } else {
                error = false
            }
            // Reached only when the dream exists, so a missing dream leaves the step data as it
            // was.
            updateDataSteps(dreamId)
        }
    }

    /**
     * ChartDataStore is shared storage that initNumberAsync writes into, so it is cleared when
     * this screen goes away.
     */
    override fun onDestroy() {
        ChartDataStore.clear()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Length of the longest streak. Its floor of 1 keeps the percent division in
     * initLinkStepsAsync away from zero.
     */
    private var maxDiff = 1L
    lateinit var dream: Dream
    var dreamMenu: DreamMenu? = null
    var error: Boolean = false
    /**
     * Counts steps whose content parsed, so with several check-ins on one day it can exceed the
     * distinct-day count stepDays.size.
     */
    private var checkCount: Int = 0
    /**
     * Bucket size for the number summary: 0 day, 1 week, 2 month, 3 year. It starts at week.
     */
    private var numberSummaryScopeInt = 1
    private val numberSet: LinkedHashMap<String, Float> = linkedMapOf()

    /**
     * Newest-first score per day, so scoreDays.first() is today's score.
     */
    private val scoreDays = mutableListOf<HabitScore>()
    private val stepDays = mutableListOf<LocalDate>()
    private val steps = mutableListOf<HabitStep>()
    private val linkedStepDays = mutableListOf<LinkedStepDay>()
    private val numberStepDays = mutableListOf<NumberSummaryStepShow>()
    private val calendarDays = mutableListOf<HabitDay>()
    /**
     * Pads to two integer digits and two decimals, so a score of 0.0551 shown as 5.51 becomes
     * "05.51".
     */
    private val df: DecimalFormat = DecimalFormat("00.00")
    /**
     * Year-months that already have a header cell, so only the first column that starts in a month
     * gets the month marker.
     */
    private val yearMonthSet: MutableSet<YearMonth> = mutableSetOf()
    /**
     * Filled only by initCalendarData, so the calendar must be built before initScoreDaysAsync for
     * scores to count check-ins.
     */
    private val scoreDaySet: MutableSet<LocalDate> = mutableSetOf()
    private val tvTitle by lazy { requireView().findViewById<AppCompatTextView>(R.id.tvTitle) }
    private val tvDesc by lazy { requireView().findViewById<AppCompatTextView>(R.id.tvDesc) }
    private val tvFrequency by lazy { requireView().findViewById<AppCompatTextView>(R.id.tvFrequency) }
    private val dreamImage by lazy { requireView().findViewById<ImageView>(R.id.dreamImage) }
    private val dreamCover by lazy { requireView().findViewById<ImageView>(R.id.dreamCover) }
    private val recyclerViewCalendar by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewCalendar) }
    private val recyclerViewScore by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewScore) }
    private val recyclerViewLinkDay by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewLinkDay) }
    private val fab by lazy { requireView().findViewById<FloatingActionButton>(R.id.fab) }


    /**
     * 从2020年1月1日到今天，逐日计算习惯分数，逆序存入[scoreDays]。
     * */
    fun initScoreDaysAsync(): Deferred<Unit> = async {
        // 即使没有step也应该看到
        var day = LocalDate.of(2020, 1, 1)
        val today = LocalDate.now()
        // Expected check-ins per day, numerator divided by denominator. For example, 3 per 7 days
        // gives about 0.4286. It is 0.0 when dreamMenu is null.
        val perDayNum =
            dreamMenu?.frequency?.numerator?.toDouble()?.div((dreamMenu?.frequency?.denominator
                ?: 1)) ?: 0.0
        var preScore = 0.0
        // Each day's score depends only on the previous day's score and whether that day was
        // checked in. Days start from 2020-01-01 even with no steps, so the series is never empty.
        while (day <= today) {
            val score = if (scoreDaySet.contains(day)) {
                habitScore(perDayNum, preScore, 1.0)
            } else {
                habitScore(perDayNum, preScore, 0.0)
            }
            scoreDays.add(HabitScore(day, score))
            preScore = score
            day = day.plusDays(1)
        }
        // Reversed so index 0 is today, which showDream reads and the reverse-laid-out score list
        // places first.
        scoreDays.reverse()
    }

    /**
     * 从2019年4月1日到本周日生成日历数据，每8格的第一格为年月标记。
     * */
    fun initCalendarData() {
        var day = LocalDate.of(2019, 4, 1)
        val today = LocalDate.now()
        /**
         * 如果，今天的 dayOfWeek 如果是周日，就返回当前日
         * */
        val llDay = today.plusDays((7 - today.dayOfWeek.value).toLong())
        var index = 0L
        // The loop ends at the Sunday of the current week: today plus (7 - dayOfWeek.value), so a
        // Monday adds 6 and a Sunday adds 0. The start, 2019-04-01, is a Monday, so every run of 8
        // cells is one header followed by Monday to Sunday.
        while (day <= llDay) {
            // Every 8th index (SUNDAY.value + 1) is a header cell. It does not advance day, so the
            // next seven cells begin on the same Monday. For example, indices 0 to 7 give a header
            // for April 2019, then April 1 to 7, and index 8 gives a header whose month flag is
            // false because April was already seen.
            if (index % (DayOfWeek.SUNDAY.value + 1) == 0L) {
                /**
                 * 每列开头插入年月标记
                 * */
                val key = YearMonth.from(day)
                val isInsertYearMonthLine = if (yearMonthSet.contains(key)) {
                    false
                } else {
                    yearMonthSet.add(key)
                    true
                }
                calendarDays.add(HabitDay(1, day.toEpochDay(), isInsertYearMonthLine))
            } else {
                // A linear search of stepDays for each calendar day.
                val hasFillIn = stepDays.contains(day)
                val isEnd = if (endTime != null) {
                    day == endTime!!
                } else {
                    false
                }
                calendarDays.add(HabitDay(2, day.toEpochDay(), hasFillIn, isEnd))

                // Records checked days so initScoreDaysAsync can test each day with a set lookup.
                if (hasFillIn) {
                    scoreDaySet.add(day)
                }
                day = day.plusDays(1)
            }
            index++
        }
    }

    /**
     * 所有的step，用于绘制日历。
     * */
    fun initSteps() {
        // Appends to steps and stepDays without clearing them, so clearData has to run before a
        // rebuild, or entries are duplicated.
        val allSteps = NianStore.getInstance().queryAllStepByDreamId(dream.id)
        // checkCount is reset only when there are steps, so with no steps it keeps its previous
        // value.
        if (allSteps.isNotEmpty()) {
            checkCount = 0
            allSteps.forEach { dreamStep ->
                try {
                    val habitStepContent = GsonHelper.getInstance()
                        .fromJson<StepHabitContent>(
                            dreamStep.content,
                            object : TypeToken<StepHabitContent>() {}.type
                        )
                    // Both dates come from the same createTime, so fakeDay and day start equal.
                    // Only fakeDay is later rewritten into a bucket date by initNumberSummary.
                    val createDate = habitStepContent.createTime.toLong().timeToLocalDateOrNow()
                    val fakeDay = habitStepContent.createTime.toLong().timeToLocalDateOrNow()
                    steps.add(
                        HabitStep(
                            fakeDay = fakeDay,
                            day = createDate,
                            step = dreamStep
                        )
                    )

                    // Keeps stepDays free of duplicates, so its size is the number of distinct
                    // checked days.
                    if (!stepDays.contains(fakeDay)) {
                        stepDays.add(fakeDay)
                    }
                    checkCount++
                } catch (e: Exception) {
                    // A step whose content does not parse is skipped, adding nothing to steps,
                    // stepDays or checkCount.
                    e.printStackTrace()
                }
            }
        }
    }

    // 把队列中连续的日期作为一段加入[linkedStepDays]，然后清空队列。
    private fun LinkedList<LocalDate>.popAll() {
        // Needs a non-empty queue, because first and last throw on an empty LinkedList; every
        // caller offers at least one date first. A run of one leaves maxDiff alone, since its
        // floor is already 1.
        if (size == 1) {
            val day = first
            linkedStepDays.add(LinkedStepDay(day.toEpochDay(), day.toEpochDay(), 1))
        } else {
            val f = first
            val l = last
            val diff = size.toLong()
            // diff is the run length in days, because the queue only holds consecutive dates.
            if (diff > maxDiff) {
                maxDiff = diff
            }
            linkedStepDays.add(LinkedStepDay(f.toEpochDay(), l.toEpochDay(), diff))
        }
        // The queue is emptied so the caller can start the next run with the date that broke the
        // streak.
        clear()
    }

    /**
     * 把[stepDays]的时间，进行分段。然后逆序显示。
     * */
    fun initLinkStepsAsync() = async {
        // Unlike the lists in clearData, this list and maxDiff are reset here, so calling this
        // again does not stack runs.
        linkedStepDays.clear()
        maxDiff = 1L
        val size = stepDays.size
        if (size > 0) {
            // Sorted ascending so that consecutive days sit next to each other in the walk below.
            val stepDaysNoDuplicate = stepDays.distinct().toMutableList()
            if (stepDaysNoDuplicate.size > 1) {
                stepDaysNoDuplicate.sortBy { it }
            }
            // size is counted before removing duplicates; when it is 1, the deduplicated list also
            // has one entry. Several copies of one day go through the queue path and still give a
            // single run of 1.
            if (size == 1) {
                linkedStepDays.add(
                    LinkedStepDay(
                        stepDaysNoDuplicate[0].toEpochDay(),
                        stepDaysNoDuplicate[0].toEpochDay(),
                        1L
                    )
                )
            } else {
                // Example: days 1, 2, 3 and 5 of a month give runs (1..3, length 3) and (5..5,
                // length 1), with maxDiff 3.
                val queue = LinkedList<LocalDate>()
                stepDaysNoDuplicate.forEach { ld ->
                    if (queue.isEmpty()) {
                        queue.offer(ld)
                    } else {
                        // A date extends the run only when it is exactly one day after the last
                        // queued date; any gap closes the run.
                        if (queue.last.plusDays(1) == ld) {
                            queue.offer(ld)
                        } else {
                            queue.popAll()
                            queue.offer(ld)
                        }
                    }
                }
                // The last run is never closed inside the loop, so it is flushed here.
                if (queue.size > 0) {
                    queue.popAll()
                }
            }

            // percent scales each run against the longest one. In the example above, that gives
            // 1.0 for the run of 3 and about 0.33 for the run of 1.
            linkedStepDays.forEach { linkedDay ->
                linkedDay.percent = linkedDay.diff.toDouble() / maxDiff
            }

            /**
             * 日期排过序了。最近的在顶部。
             * */
            linkedStepDays.reverse()
        }
    }

    /**
     * Besides relabelling, this triggers a non-forced refresh so the summary is recomputed with
     * the new bucket size.
     */
    private fun updateScope(value: Int) {
        numberSummaryScopeInt = value
        numberSummaryScope.text = when (value) {
            0 -> "每日"
            1 -> "每周"
            2 -> "每月"
            3 -> "每年"
            else -> "-"
        }
        // Called with both flags false, so the adapters are only notified and the calendar does
        // not scroll.
        refreshData()
    }

    /**
     * Parses the text before the first space. "12.5 km" gives 12.5; "abc", or text that starts
     * with a space, gives null; blank text gives null.
     */
    private fun String.splitFirstNumber(): Float? {
        return if (isNotBlank()) {
            this.split(" ")[0].toFloatOrNull()
        } else {
            null
        }
    }

    fun initNumberAsync() = async<Unit> {
        // 取最后20条记录
        val numberMap = linkedMapOf<String, Float>()
        // sortedBy returns a new list, but it holds the same HabitStep objects, so changes to them
        // in initNumberSummary also show up in steps.
        val sortedList = steps.sortedBy { it.fakeDay }
        // Only the 20 latest steps by fakeDay feed the chart, keyed by step id in chronological
        // insertion order. Steps without a leading number are left out.
        sortedList.takeLast(20).forEach {
            val body = it.step.content.getHabitContent()
            val num = body.info.splitFirstNumber()
            if (num != null) {
                numberMap[it.step.id.toString()] = num
            }
        }
        // Stored in the shared ChartDataStore rather than passed as an argument; onDestroy clears
        // it.
        ChartDataStore.numberSet = numberMap

        // The summary uses the whole sorted list, not only the last 20 used for the chart.
        initNumberSummary(sortedList)
    }

    /**
     * With monthly scope, steps on the 6th ("3 km") and the 20th ("2 km") of one month fall into
     * the bucket dated the 1st, with total 5. If that is the only bucket, its percent is 1.0.
     */
    private fun initNumberSummary(sortedList: List<HabitStep>) {
        var sum = 0.0

        val summaryMap = sortedList.map {
            // Writes the bucket start back into each step's fakeDay, which groupBy then uses as
            // its key.
            it.fakeDay = makeNumberScope(it.fakeDay)
            it
        }.groupBy {
            it.fakeDay
        }
        numberStepDays.clear()
        // groupBy keeps first-seen key order, and the input is ascending, so buckets are added
        // oldest first.
        summaryMap.entries.forEach {
            val date = it.key
            var num = 0.0f
            it.value.forEach { s ->
                val info = s.step.content.getHabitContent()
                val v = info.info.splitFirstNumber()
                // Each parsed number adds to its own bucket and to the grand total used for
                // percent.
                if (v != null) {
                    num += v
                    sum += v
                }
            }
            numberStepDays.add(NumberSummaryStepShow(date.toEpochDay(), num))
        }


        if (numberStepDays.isNotEmpty()) {
            // percent is each bucket's share of the grand total across all buckets. The division
            // is floating-point, so a zero total does not throw.
            numberStepDays.forEach { show ->
                show.percent = show.data / sum
            }
            // Newest bucket first, matching the reverse-laid-out RecyclerView.
            numberStepDays.reverse()
        }
    }

    /**
     * 返回一个[LocalDate]，根据scope选择不同的粒度。
     * */
    private fun makeNumberScope(fakeDay: LocalDate): LocalDate {
        // 3 maps to January 1 of that year, 1 to toSameWeek, 2 to the first of the month, and 0 or
        // any other value keeps the day.
        return when (numberSummaryScopeInt) {
            3 -> {
                LocalDate.of(fakeDay.year, 1, 1)
            }
            1 -> {
                // 要周一为起点

                fakeDay.toSameWeek()
            }
            2 -> {
                fakeDay.withDayOfMonth(1)
            }
            else -> fakeDay
        }
    }


    /**
     * Resets the lists that initSteps, initCalendarData and initScoreDaysAsync append to.
     * yearMonthSet must be cleared as well, or no header would get its month flag again.
     */
    fun clearData() {
        calendarDays.clear()
        yearMonthSet.clear()
        scoreDaySet.clear()
        scoreDays.clear()
        steps.clear()
        stepDays.clear()
        numberStepDays.clear()
    }

    /**
     * Every lookup on the lazy views happens after this null check, so with no dreamMenu the
     * progress bars stay visible.
     */
    private fun updateView(init: Boolean = false, force: Boolean = false) {
        if (dreamMenu == null) {
            return
        }
        showDream(dream)
        dreamMenu?.let { menu ->
            fab.imageTintList = ColorStateList.valueOf(menu.color.getStrColor())
        }
        // Full notifies, because the lists may have been rebuilt entirely.
        calendarAdapter.notifyDataSetChanged()
        scoreAdapter.notifyDataSetChanged()
        linkDayAdapter.notifyDataSetChanged()
        numberSummaryAdapter.notifyDataSetChanged()
        calendarPb.visibility = View.GONE
        scorePb.visibility = View.GONE
        linkDayPb.visibility = View.GONE
        numberPb.visibility = View.GONE
        numberSummaryPb.visibility = View.GONE
        // The chart fragment is swapped in on every update, so it picks up the current colour and
        // chart data.
        if (dreamMenu?.showNumber == 1) {
            numberLayout.visible()
            showNumber()
        } else {
            numberLayout.gone()
        }
        if (dreamMenu?.showNumberSummary == 1) {
            numberSummaryLayout.visible()
        } else {
            numberSummaryLayout.gone()
        }
        // Scrolling to itemCount moves to the end of the calendar, which is the current week.
        if (init || force) {
            recyclerViewCalendar.smoothScrollToPosition(calendarAdapter.itemCount)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dreamstep_habit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * dreamMenu!! is reached only from updateView after its null check. commitAllowingStateLoss
     * lets the swap run even after state has been saved.
     */
    private fun showNumber() {
        childFragmentManager.beginTransaction().apply {
            val fragment = DreamHabitTopChartFragment()
            val bundle = Bundle()
            bundle.putInt("color", dreamMenu!!.color.getStrColor())
            fragment.arguments = bundle
            replace(R.id.chartLayout, fragment)
        }.commitAllowingStateLoss()
    }

    private fun initView() {
        // Eight horizontal spans make each grid column one header cell plus seven days, matching
        // the layout built by initCalendarData.
        recyclerViewCalendar.layoutManager = StaggeredGridLayoutManager(8, StaggeredGridLayoutManager.HORIZONTAL)

        // Without dreamMenu no adapter is created, and updateView returns early for the same
        // reason.
        if (dreamMenu == null) {
            return
        }
        calendarAdapter = HabitCalendarDayAdapter(recyclerViewCalendar.context, dreamMenu!!, calendarDays, {
        }, { index ->
            val item = calendarDays[index]
            val day = LocalDate.ofEpochDay(item.localDate)
            // A checked day opens that day's entries. An unchecked past or future day goes to
            // checkOldDay, which ignores future dates, and today goes to the normal check-in.
            if (item.checked) {
                addContentInfo(day)
            } else {
                if (day != LocalDate.now()) {
                    checkOldDay(day)
                } else {
                    checkToday()
                }
            }
        })
        recyclerViewCalendar.adapter = calendarAdapter

        // With reverseLayout, item 0 (the newest score) sits at the end edge, so the list starts
        // on today.
        recyclerViewScore.layoutManager = LinearLayoutManager(recyclerViewScore.context).apply {
            orientation = RecyclerView.HORIZONTAL
            reverseLayout = true
        }
        // Tapping a score shows it as a percentage with its date, replacing the latest-score text
        // that showDream set.
        scoreAdapter = HabitScoreAdapter(recyclerViewScore.context, dreamMenu!!, scoreDays, { item ->
            scoreTitleValue.text = "${df.format(item.score * 100)} (${item.day})"
        })
        recyclerViewScore.adapter = scoreAdapter

        recyclerViewLinkDay.layoutManager = LinearLayoutManager(recyclerViewLinkDay.context).apply {
            orientation = RecyclerView.HORIZONTAL
            reverseLayout = true
        }
        linkDayAdapter = HabitLinkDayAdapter(recyclerViewLinkDay.context, dreamMenu!!, linkedStepDays, {
        })
        recyclerViewLinkDay.adapter = linkDayAdapter

        numberSummaryAdapter = HabitNumberDayAdapter(recyclerViewNumberSummary.context, dreamMenu!!, numberStepDays, {
        })
        recyclerViewNumberSummary.layoutManager = LinearLayoutManager(recyclerViewNumberSummary.context).apply {
            orientation = RecyclerView.HORIZONTAL
            reverseLayout = true
        }
        recyclerViewNumberSummary.adapter = numberSummaryAdapter

        // The FAB always checks in for today, with an empty info text.
        fab.setOnClickListener {
            checkToday()
        }
        numberSummaryScope.setOnClickListener {
            popScopeMenu()
        }
    }

    /**
     * The day is passed as an ISO string, in the form LocalDate.toString produces.
     */
    private fun addContentInfo(day: LocalDate) {
        requireActivity().toHabitInfoList(dream.id, day.toString())
    }

    /**
     * The insert runs on the IO dispatcher and returns the new step id, which refreshData2 uses to
     * open the add-info dialog for that step.
     */
    private fun checkToday(info: String = "") {
        launch {
            val stepId = withContext(Dispatchers.IO) {
                insertTodayStep(this@DreamStepsOfHabitFragment, info)
            }
            // Refreshes before the toast, so the dialog and updated lists come first.
            refreshData2(LocalDate.now(), stepId)
            App.toast("「${dream.name}」成功打卡")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDream(dream: Dream) {
        tvTitle.text = dream.name
        tvDesc.text = dream.desc
        loadImage(dreamImage, dream.image)
        loadImage(dreamCover, dream.background, corner = ImageHelper.optionOfRoundCorner12)

        // The title and images above are shown even without dreamMenu; the counts and frequency
        // below need it.
        val dreamMenu = dreamMenu ?: return
        // startTime is parsed as ISO yyyy-MM-dd; a blank value counts from today.
        val startDay = if (dreamMenu.startTime.isNotBlank()) {
            LocalDate.parse(dreamMenu.startTime)
        } else {
            LocalDate.now()
        }
        val totalDays = startDay.daysDiffPlus1(LocalDate.now())
        if (dreamMenu.hasEndTime) {
            val endDay = LocalDate.parse(dreamMenu.endTime)
            // A non-negative value means the end date has not passed, so the remaining days are
            // shown. A negative value shows how many days ago it ended, by negating it.
            val diffDays = LocalDate.now().daysDiff(endDay)
            val allDays = startDay.daysDiffPlus1(endDay)
            if (diffDays >= 0) {
                calendarTitleValue.text = "已打卡 ${stepDays.size} 天(${checkCount} 次)，已进行 $totalDays 天，剩余 ${diffDays} 天"
            } else {
                calendarTitleValue.text = "打卡 ${stepDays.size} 天(${checkCount} 次)，已结束 ${-diffDays} 天"
            }
            tvFrequency.text = "$startDay - $endDay，共 $allDays 天，每 ${dreamMenu.frequency.denominator} 天 ${dreamMenu.frequency.numerator} 次"
        } else {
            calendarTitleValue.text = "已打卡 ${stepDays.size} 天(${checkCount} 次)，已进行 $totalDays 天"
            tvFrequency.text = "$startDay 起，每 ${dreamMenu.frequency.denominator} 天 ${dreamMenu.frequency.numerator} 次"
        }
        // scoreDays is newest first, so first() is today's score.
        if (scoreDays.isNotEmpty()) {
            val item = scoreDays.first()
            scoreTitleValue.text = "${df.format(item.score * 100)} (${item.day})"

            // linkedStepDays is newest first, so index 0 is the most recent streak, while maxDiff
            // is the longest one.
            if (linkedStepDays.size > 0) {
                linkDayValue.text = "最近连续 ${linkedStepDays[0].diff} 天，最长连续 ${maxDiff} 天  "
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Branches that return true consume the item; the others do their action and then still fall
     * through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = requireActivity()
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                return true
            }
            R.id.menu_dreamstep_delete -> {
                deleteDream()
                return true
            }
            // Passes the current lock state; a dream that is already archived or has a null state
            // gets no dialog.
            R.id.menu_dreamstep_dream_lock -> dreamLock(dream.lock)
            R.id.menu_dreamstep_edit -> {
                activity.toNewHabitDream(dream.id)
                return true
            }
            R.id.menu_dreamstep_list -> activity.toHabitInfoList(dream.id)
            R.id.menu_dreamstep_nfc -> activity.toNFC(dreamId)
            R.id.menu_dreamstep_search -> activity.toSearch(dreamId)
            R.id.menu_dreamstep_shortcut -> addShortcut()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inserts a check-in for a past day or today. Future dates return at once.
     */
    private fun checkOldDay(date: LocalDate) {
        val dateToday = LocalDate.now()
        if (date > dateToday) return

        val userHabitOldCheck = getUserHabitOldCheck(requireActivity())
        val userDate = if (userHabitOldCheck.isNotBlank()) LocalDate.parse(userHabitOldCheck) else null
        // The result of this check is not used; the make-up check-in always runs.
        if (date != dateToday && userDate != null && userDate == dateToday) {
        }
        // The insert runs on IO. Afterwards today's date is saved as the last make-up check-in,
        // and the dialog opens for the chosen date rather than today.
        launch {

            val stepId = withContext(Dispatchers.IO) {
                insertOldDayStep(this@DreamStepsOfHabitFragment, date)// 详情页补打卡
            }
            App.toast("「${dream.name}」成功补卡")

            setUserHabitOldCheck(requireActivity(), dateToday.toString())
            refreshData2(date, stepId)
        }
    }

    /**
     * Deletion is soft for the dream, which is marked hidden and updated, while all of its steps
     * are deleted from the store.
     */
    private fun deleteDream() {
        // The menu can be used before the dream has loaded, so this guard avoids touching an
        // uninitialized lateinit.
        if (!this::dream.isInitialized) return
        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        builder.setCancelable(true).setMessage("再见了，记本 #${dream.id}")
                .setPositiveButton("删除") { dialog, which ->
                    dream.hide = true
                    // The update and deletion run on the IO scheduler and the result is handled on
                    // the main thread. The empty error handler means a failure shows nothing.
                    val subscribe = Observable
                            .create<Boolean> { emitter ->
                                NianStore.getInstance().updateDream(dream)
                                NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream.id)
                                emitter.onNext(true)
                                emitter.onComplete()
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                App.toast("记本删除成功")
                                EventBus.getDefault().post(HideDreamEvent(0))
                                // Leaves the screen only after the store work succeeded and
                                // HideDreamEvent has been posted.
                                requireActivity().onBackPressed()
                            }, { })
                    // Passed to addDisposable together with the subscription from dreamLock.
                    addDisposable(subscribe)
                }
                .setNegativeButton("取消", null)
        val dialog = builder.create()
        dialog.colorButtons().show()
    }

    private fun dreamLock(lock: Boolean?) {
        // A null lock state means the menu item has no effect, and so does an archived dream.
        lock ?: return
        if (lock) return
        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        if (!lock) {
            // The message warns three times that archiving cannot be undone.
            builder.setCancelable(true).setMessage("""归档后:
记本不会在首页显示
记本的进展可正常编辑、删除和搜索。

归档后无法取消！
归档后无法取消！
归档后无法取消！
只能在「归档记本」中查看""")
                    .setPositiveButton("归档") { _, _ ->
                        dream.lock = true
                        // updateTime is stored in seconds, not milliseconds.
                        dream.updateTime = System.currentTimeMillis() / 1000
                        val subscribe = Observable
                                .create<Boolean> { emitter ->
                                    NianStore.getInstance().updateDream(dream)
                                    emitter.onNext(true)
                                    emitter.onComplete()
                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    App.toast("记本归档成功")
                                    EventBus.getDefault().post(HideDreamEvent(0))
                                }, { })
                        addDisposable(subscribe)
                    }
                    .setNegativeButton("取消", null)
        }
        val dialog = builder.create()
        dialog.colorButtons().show()
    }


    /**
     * Uses the id from the arguments, but the image and name from the loaded dream.
     */
    private fun addShortcut() {
        val dreamId = dreamId
        val image = dream.image
        val dreamName = dream.name
        addShortcut(dreamId, image, dreamName)
    }

    private fun addShortcut(id: Long, imagePath: String, dreamName: String) {
        // A shortcut needs the dream image as its icon, so without one the user gets a message and
        // nothing else happens.
        if (imagePath.isNullOrBlank()) {
            App.toast("抱歉，无记本封面无法添加")
            return
        }
        // From API 26 the shortcut is pinned through ShortcutManager; on older versions it goes
        // through the launcher install broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val systemService = requireActivity().getSystemService(Context.SHORTCUT_SERVICE)
            val shortcutManager = systemService as? ShortcutManager
            // The launch intent carries the dream id plus the "come4" and "dreamName" extras; the
            // legacy path sends only the id.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setClass(requireActivity(), DreamStepsOfHabitA::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // 记本Id
            intent.putExtra("dreamId", id)
            intent.putExtra("come4", "launcher")
            intent.putExtra("dreamName", dreamName)

            // The bitmap is loaded with the application context, so the load is not tied to this
            // fragment's lifecycle.
            Glide.with(App.get())
                    .asBitmap()
                    .load(imagePath)
                    .into(ShortcutTarget(id, dreamName, intent, shortcutManager))

        } else {

            // "duplicate" set to true lets the launcher add another shortcut even if one for this
            // dream exists.
            val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            intent.putExtra("duplicate", true)
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName)

            Glide.with(App.get())
                    .asBitmap()
                    .load(imagePath)
                    .into(LegacyShortcutTarget(intent, id, dreamName))
        }
    }

    /**
     * Glide target that pins the shortcut once the icon bitmap has loaded.
     */
    private class ShortcutTarget(
            private val id: Long,
            private val dreamName: String?,
            private val intent: Intent,
            private val shortcutManager: ShortcutManager?
    ) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On launchers without pin support nothing happens, not even a message.
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported) {
                    // The shortcut id is derived from the dream id, so repeated requests for one
                    // dream reuse the same id.
                    val pinShortcutInfo = ShortcutInfo.Builder(App.get(), "dream_$id")
                            .setShortLabel("$dreamName")
                            .setLongLabel("$dreamName")
                            .setIcon(Icon.createWithAdaptiveBitmap(resource))
                            .setIntent(intent)
                            .build()

                    // The success message is shown right after the pin request is made, not after
                    // the user confirms it.
                    shortcutManager.requestPinShortcut(pinShortcutInfo, null)
                    App.toast("$dreamName 桌面快捷方式添加成功", LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Glide target for the pre-API-26 path; it completes the install intent once the bitmap is
     * ready.
     */
    private class LegacyShortcutTarget(
            private val intent: Intent,
            private val dreamId: Long,
            private val dreamName: String?
    ) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Puts both the loaded bitmap and the app launcher icon resource on the intent.
            val iconResource: Intent.ShortcutIconResource =
                    Intent.ShortcutIconResource.fromContext(App.get(), R.mipmap.ic_launcher)
            // The target activity is set here, not in addShortcut, along with the dream id extra.
            intent.component = ComponentName(App.get(), DreamStepsOfHabitA::class.java)
            //记本Id
            intent.putExtra("dreamId", dreamId)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resource)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource)
            App.get().sendBroadcast(intent)
            App.toast("$dreamName 桌面快捷方式添加成功", LENGTH_LONG)
        }
    }

    /**
     * Each choice maps to a scope value from 0 to 3 and refreshes the summary through updateScope.
     */
    private fun popScopeMenu() {
        val pop = PopupMenu(requireActivity(), numberSummaryScope)
        val menuInflater = pop.menuInflater
        menuInflater.inflate(R.menu.pop_habit_number_scope, pop.menu)
        // Returns true for any item, marking the click as handled even for ids that match no
        // branch.
        pop.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_day -> updateScope(0)
                R.id.menu_week -> updateScope(1)
                R.id.menu_month -> updateScope(2)
                R.id.menu_year -> updateScope(3)
            }
            true
        }
        pop.show()
    }

}
