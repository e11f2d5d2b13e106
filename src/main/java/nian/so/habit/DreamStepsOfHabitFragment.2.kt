package nian.so.habit

import android.content.res.ColorStateList
import android.view.View
import com.google.gson.reflect.TypeToken
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.GsonHelper
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamId
import nian.so.money.ChartDataStore
import nian.so.view.BaseDefaultFragment
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * Show Habit Series.
 * */
class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    lateinit var dream: Dream

    var dreamMenu: DreamMenu? = null

    var endTime: LocalDate? = null

    private lateinit var calendarAdapter: HabitCalendarDayAdapter

    private lateinit var scoreAdapter: HabitScoreAdapter

    private lateinit var linkDayAdapter: HabitLinkDayAdapter

    private lateinit var numberSummaryAdapter: HabitNumberDayAdapter

    private var checkCount: Int = 0

    private val steps = mutableListOf<HabitStep>()

    private val stepDays = mutableListOf<LocalDate>()

    private val scoreDays = mutableListOf<HabitScore>()

    private val linkedStepDays = mutableListOf<LinkedStepDay>()

    private val numberStepDays = mutableListOf<NumberSummaryStepShow>()

    private val calendarDays = mutableListOf<HabitDay>()

    /**
     * 存放[calendarDays]已经插入过的月份的日历。
     * */
    private val yearMonthSet = mutableSetOf<YearMonth>()

    /**
     * 存放[stepDays]的数据。
     * */
    private val scoreDaySet = mutableSetOf<LocalDate>()

    private var maxDiff = 0L

    private var numberSummaryScopeInt = 0

    /**
     * 从2020年1月1日到今天，逐日计算习惯分数，逆序存入[scoreDays]。
     * */
    fun initScoreDaysAsync(): Deferred<Unit> = async {
        // 即使没有step也应该看到
        var day = LocalDate.of(2020, 1, 1)
        val today = LocalDate.now()
        // Expected check-ins per day from the menu frequency, e.g. 3/7 gives about 0.43; a missing
        // denominator counts as 1, and a missing menu gives 0.0.
        val perDayNum =
            dreamMenu?.frequency?.numerator?.toDouble()?.div((dreamMenu?.frequency?.denominator
                ?: 1)) ?: 0.0
        var preScore = 0.0
        // A day counts as filled only if initCalendarData has already put it into scoreDaySet; the
        // score for each day builds on the previous day's score, so days must be walked oldest
        // first.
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
        // Newest day first for display.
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
        while (day <= llDay) {
            // Every 8th cell (index 0, 8, 16, …) is a header and does not advance the day, so each
            // column is one header plus Monday to Sunday; 2019-04-01 is a Monday.
            if (index % (DayOfWeek.SUNDAY.value + 1) == 0L) {
                /**
                 * 每列开头插入年月标记
                 * */
                val key = YearMonth.from(day)
                // Only the first column that starts in a given month shows the year-month label.
                val isInsertYearMonthLine = if (yearMonthSet.contains(key)) {
                    false
                } else {
                    yearMonthSet.add(key)
                    true
                }
                calendarDays.add(HabitDay(1, day, isInsertYearMonthLine))
            } else {
                val hasFillIn = stepDays.contains(day)
                val isEnd = if (endTime != null) {
                    day == endTime!!
                } else {
                    false
                }
                calendarDays.add(HabitDay(2, day, hasFillIn, isEnd))

                if (hasFillIn) {
                    // scoreDaySet feeds initScoreDaysAsync.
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
        val allSteps = NianStore.getInstance().queryAllStepByDreamId(dream.id)
        if (allSteps.isNotEmpty()) {
            checkCount = 0
            allSteps.forEach { dreamStep ->
                try {
                    val habitStepContent = GsonHelper.getInstance()
                        .fromJson<StepHabitContent>(
                            dreamStep.content,
                            object : TypeToken<StepHabitContent>() {}.type
                        )
                    // createDate and fakeDay start out equal; only fakeDay is later rewritten by
                    // initNumberSummary.
                    val createDate = habitStepContent.createTime.toLong().timeToLocalDateOrNow()
                    val fakeDay = habitStepContent.createTime.toLong().timeToLocalDateOrNow()
                    steps.add(
                        HabitStep(
                            fakeDay = fakeDay,
                            createDate = createDate,
                            step = dreamStep
                        )
                    )

                    if (!stepDays.contains(fakeDay)) {
                        stepDays.add(fakeDay)
                    }
                    checkCount++
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // 把队列中连续的日期作为一段加入[linkedStepDays]，然后清空队列。
    private fun LinkedList<LocalDate>.popAll() {
        // A single day is a run of length 1, which never exceeds the starting maxDiff of 1.
        if (size == 1) {
            val day = first
            linkedStepDays.add(LinkedStepDay(day, day, 1))
        } else {
            val f = first
            val l = last
            val diff = size.toLong()
            if (diff > maxDiff) {
                maxDiff = diff
            }
            linkedStepDays.add(LinkedStepDay(f, l, diff))
        }
        clear()
    }

    /**
     * 把[stepDays]的时间，进行分段。然后逆序显示。
     * */
    fun initLinkStepsAsync() = async {
        linkedStepDays.clear()
        // maxDiff starts at 1 so percent never divides by zero.
        maxDiff = 1L
        val size = stepDays.size
        if (size > 0) {
            val stepDaysNoDuplicate = stepDays.distinct().toMutableList()
            if (stepDaysNoDuplicate.size > 1) {
                stepDaysNoDuplicate.sortBy { it }
            }
            // stepDays holds no duplicates, since initSteps only adds a day once, so its size
            // matches stepDaysNoDuplicate.
            if (size == 1) {
                linkedStepDays.add(
                    LinkedStepDay(
                        stepDaysNoDuplicate[0],
                        stepDaysNoDuplicate[0],
                        1L
                    )
                )
            } else {
                val queue = LinkedList<LocalDate>()
                stepDaysNoDuplicate.forEach { ld ->
                    if (queue.isEmpty()) {
                        queue.offer(ld)
                    } else {
                        // Extends the run only when the day directly follows the last one; e.g.
                        // 1st, 2nd, 3rd, 5th gives runs of 3 and 1.
                        if (queue.last.plusDays(1) == ld) {
                            queue.offer(ld)
                        } else {
                            queue.popAll()
                            queue.offer(ld)
                        }
                    }
                }
                // Flushes the final run, which the loop never closes.
                if (queue.size > 0) {
                    queue.popAll()
                }
            }

            // Longest run is 1.0; with runs of 3 and 1 the shorter one gets about 0.33.
            linkedStepDays.forEach { linkedDay ->
                linkedDay.percent = linkedDay.diff.toDouble() / maxDiff
            }

            /**
             * 日期排过序了。最近的在顶部。
             * */
            linkedStepDays.reverse()
        }
    }

    private fun updateScope(value: Int) {
        numberSummaryScopeInt = value
        // Values 0 to 3 match the day, week, month and year cases in makeNumberScope.
        getNumberSummaryScope().text = when (value) {
            0 -> "每日"
            1 -> "每周"
            2 -> "每月"
            3 -> "每年"
            else -> "-"
        }
        refreshData()
    }

    private fun String.splitFirstNumber(): Float? {
        return if (isNotBlank()) {
            // Reads only the leading space-separated token: "12.5 km" gives 12.5, "km 12" gives
            // null.
            this.split(" ")[0].toFloatOrNull()
        } else {
            null
        }
    }

    fun initNumberAsync() = async<Unit> {
        // 取最后20条记录
        val numberMap = linkedMapOf<String, Float>()
        val sortedList = steps.sortedBy { it.fakeDay }
        // Last 20 steps by day, keyed by step id in that order; steps without a leading number are
        // left out, so fewer than 20 entries may remain.
        sortedList.takeLast(20).forEach {
            val body = it.step.content.getHabitContent()
            val num = body.info.splitFirstNumber()
            if (num != null) {
                numberMap[it.step.id.toString()] = num
            }
        }
        ChartDataStore.numberSet = numberMap

        initNumberSummary(sortedList)
    }

    private fun initNumberSummary(sortedList: List<HabitStep>) {
        var sum = 0.0

        val summaryMap = sortedList.map {
            // This overwrites fakeDay on the shared HabitStep objects in steps, so afterwards it
            // holds the start of the scope period.
            it.fakeDay = makeNumberScope(it.fakeDay)
            it
        }.groupBy {
            it.fakeDay
        }
        numberStepDays.clear()
        summaryMap.entries.forEach {
            val date = it.key
            var num = 0.0f
            it.value.forEach { s ->
                val info = s.step.content.getHabitContent()
                val v = info.info.splitFirstNumber()
                if (v != null) {
                    num += v
                    sum += v
                }
            }
            numberStepDays.add(NumberSummaryStepShow(date, num))
        }


        if (numberStepDays.isNotEmpty()) {
            numberStepDays.forEach { show ->
                show.percent = show.data / sum
            }
            numberStepDays.reverse()
        }
    }

    /**
     * 返回一个[LocalDate]，根据scope选择不同的粒度。
     * */
    private fun makeNumberScope(fakeDay: LocalDate): LocalDate {
        return when (numberSummaryScopeInt) {
            3 -> {
                LocalDate.of(fakeDay.year, 1, 1)
            }
            1 -> {
                // 要周一为起点

                fakeDay.firstDayOfWeek()
            }
            2 -> {
                fakeDay.withDayOfMonth(1)
            }
            else -> fakeDay
        }
    }


    fun clearData() {
        calendarDays.clear()
        yearMonthSet.clear()
        scoreDaySet.clear()
        scoreDays.clear()
        steps.clear()
        stepDays.clear()
        numberStepDays.clear()
    }

    private fun updateView(init: Boolean = false, force: Boolean = false) {
        // Without a menu nothing is redrawn, and the progress bars shown by refreshData stay
        // visible.
        if (dreamMenu == null) {
            return
        }
        showDream(dream)
        dreamMenu?.let { menu ->
            getFab().imageTintList = ColorStateList.valueOf(getStrColor(menu.color))
        }
        calendarAdapter.notifyDataSetChanged()
        scoreAdapter.notifyDataSetChanged()
        linkDayAdapter.notifyDataSetChanged()
        numberSummaryAdapter.notifyDataSetChanged()
        getCalendarPb().visibility = View.GONE
        getScorePb().visibility = View.GONE
        getLinkDayPb().visibility = View.GONE
        getNumberPb().visibility = View.GONE
        getNumberSummaryPb().visibility = View.GONE
        if (dreamMenu?.showNumber == 1) {
            getNumberLayout().visible()
            showNumber()
        } else {
            getNumberLayout().gone()
        }
        if (dreamMenu?.showNumberSummary == 1) {
            getNumberSummaryLayout().visible()
        } else {
            getNumberSummaryLayout().gone()
        }
        if (init || force) {
            // Scrolls to the end, where the current week is.
            getRecyclerViewCalendar().smoothScrollToPosition(calendarAdapter.itemCount)
        }
    }

    fun refreshData(init: Boolean = false, force: Boolean = false) {
        GlobalScope.launch(Dispatchers.Main) {
            getCalendarPb().visibility = View.VISIBLE
            getScorePb().visibility = View.VISIBLE
            getLinkDayPb().visibility = View.VISIBLE
            getNumberPb().visibility = View.VISIBLE
            getNumberSummaryPb().visibility = View.VISIBLE

            // The init functions append to these lists, so they must be emptied first;
            // initLinkStepsAsync clears linkedStepDays itself.
            clearData()
            // steps and stepDays must be filled before any of the jobs below read them.
            initSteps()
            val initScoreDaysJob = initScoreDaysAsync()
            val linkJob = initLinkStepsAsync()
            val chartJob = initNumberAsync()

            initCalendarData()

            initScoreDaysJob.await()
            linkJob.await()
            chartJob.await()


            updateView(init, force)
        }
    }

}
