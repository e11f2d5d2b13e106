package nian.so.habit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.ImageHelper
import nian.so.helper.daysDiff
import nian.so.helper.daysDiffPlus1
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.toHabitInfoList
import nian.so.helper.toSameMonth
import nian.so.helper.toSameWeek
import nian.so.helper.toSameYear
import nian.so.model.Dream
import nian.so.money.DreamHabitTopChartFragment
import nian.so.view.BaseDefaultFragment
import org.threeten.bp.LocalDate
import sa.nian.so.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    lateinit var dream: Dream

    var dreamMenu: DreamMenu? = null

    private lateinit var calendarAdapter: HabitCalendarDayAdapter
    private lateinit var scoreAdapter: HabitScoreAdapter
    private lateinit var linkDayAdapter: HabitLinkDayAdapter
    private lateinit var numberSummaryAdapter: HabitNumberDayAdapter

    private var checkCount = 0

    private val stepDays: MutableList<LocalDate> = mutableListOf()
    private val scoreDays: MutableList<HabitScore> = mutableListOf()
    private val linkedStepDays: MutableList<LinkedStepDay> = mutableListOf()
    private val numberStepDays: MutableList<NumberSummaryStepShow> = mutableListOf()
    private val calendarDays: MutableList<HabitDay> = mutableListOf()

    private var maxDiff = 0L

    private var numberSummaryScopeInt = 0

    private val df = DecimalFormat("0.0")

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dreamstep_habit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    companion object {

        fun newInstance(dreamId: Long): DreamStepsOfHabitFragment {
            return DreamStepsOfHabitFragment().apply {
                arguments = Bundle().apply {
                    // Stored under the key "dreamId".
                    putLong("dreamId", dreamId)
                }
            }
        }

    }

    private fun makeNumberScope(fakeDay: LocalDate): LocalDate {
        // Scope 0 keeps the day itself, 1 maps it to its week, 2 to its month and 3 to its year;
        // any other value falls back to the day unchanged.
        when (numberSummaryScopeInt) {
            0 -> {
                return fakeDay
            }
            1 -> {
                return toSameWeek(fakeDay)
            }
            2 -> {
                return toSameMonth(fakeDay)
            }
            3 -> {
                return toSameYear(fakeDay)
            }
        }
        return fakeDay
    }

    private fun showNumber() {
        childFragmentManager.beginTransaction().apply {
            val fragment = DreamHabitTopChartFragment()
            val bundle = Bundle()
            bundle.putInt("color", getStrColor(dreamMenu!!.color))
            fragment.arguments = bundle
            replace(R.id.chartLayout, fragment)
        }.commitAllowingStateLoss()
    }

    private fun initView() {
        // Eight rows, laid out horizontally.
        recyclerViewCalendar.layoutManager = StaggeredGridLayoutManager(8, StaggeredGridLayoutManager.HORIZONTAL)

        // Every adapter below takes dreamMenu, so when it is null none of them is created and the
        // lateinit adapter fields stay unset.
        if (dreamMenu == null) {
            return
        }
        calendarAdapter = HabitCalendarDayAdapter(recyclerViewCalendar.context, dreamMenu!!, calendarDays, {
        }, { index ->
            val item = calendarDays[index]
            // Tapping a checked day opens its entries; an unchecked day is checked in, with today
            // going through checkToday and every other day through checkOldDay.
            if (item.checked) {
                addContentInfo(item.localDate)
            } else {
                if (item.localDate != LocalDate.now()) {
                    checkOldDay(item.localDate)
                } else {
                    checkToday()
                }
            }
        })
        recyclerViewCalendar.adapter = calendarAdapter

        recyclerViewScore.layoutManager = LinearLayoutManager(recyclerViewScore.context).apply {
            orientation = RecyclerView.HORIZONTAL
            // With reverseLayout, item 0 sits at the far edge, and that same first item feeds the
            // title in showDream.
            reverseLayout = true
        }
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

        fab.setOnClickListener {
            checkToday()
        }
        numberSummaryScope.setOnClickListener {
            popScopeMenu()
        }
    }

    private fun addContentInfo(day: LocalDate) {
        requireActivity().toHabitInfoList(dream.id, day.toString())
    }

    private fun checkToday(info: String = "") {
        launch {
            // The step lookup runs on the IO dispatcher; the refresh and toast run after it
            // returns, on the coroutine's own context.
            val stepId = withContext(Dispatchers.IO) {
                StepHelper.checkTodayStepId(info, this@DreamStepsOfHabitFragment)
            }
            refreshData2(LocalDate.now(), stepId)
            App.toast("「${dream.name}」成功打卡")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDream(dream: Dream) {
        tvTitle.text = dream.name
        tvDesc.text = dream.desc
        dreamImage.loadImage(dream.image)
        dreamCover.loadImage(dream.background, options = ImageHelper.optionOfRoundCorner12)

        // The title, description and images are already set by this point, so a missing menu still
        // shows them but leaves the counts and frequency untouched.
        val dreamMenu = dreamMenu ?: return
        // A blank start time counts from today.
        val startDay = if (dreamMenu.startTime.isNotBlank()) {
            LocalDate.parse(dreamMenu.startTime)
        } else {
            LocalDate.now()
        }
        val totalDays = daysDiffPlus1(startDay, LocalDate.now())
        if (dreamMenu.hasEndTime) {
            val endDay = LocalDate.parse(dreamMenu.endTime)
            val diffDays = daysDiff(LocalDate.now(), endDay)
            val allDays = daysDiffPlus1(startDay, endDay)
            // A negative diffDays is shown negated, so the ended-days count reads as positive.
            if (diffDays >= 0) {
                calendarTitleValue.text = "已打卡 ${stepDays.size} 天(${checkCount} 次)，已进行 $totalDays 天，剩余 ${diffDays} 天"
            } else {
                calendarTitleValue.text = "打卡 ${stepDays.size} 天(${checkCount} 次)，已结束 ${-diffDays} 天"
            }
            // Frequency reads as numerator check-ins per denominator days.
            tvFrequency.text = "$startDay - $endDay，共 $allDays 天，每 ${dreamMenu.frequency.denominator} 天 ${dreamMenu.frequency.numerator} 次"
        } else {
            calendarTitleValue.text = "已打卡 ${stepDays.size} 天(${checkCount} 次)，已进行 $totalDays 天"
            tvFrequency.text = "$startDay 起，每 ${dreamMenu.frequency.denominator} 天 ${dreamMenu.frequency.numerator} 次"
        }
        // The streak line is only filled in when scores exist, and it reads entry 0 as the most
        // recent run.
        if (scoreDays.isNotEmpty()) {
            val item = scoreDays.first()
            scoreTitleValue.text = "${df.format(item.score * 100)} (${item.day})"

            if (linkedStepDays.size > 0) {
                linkDayValue.text = "最近连续 ${linkedStepDays[0].diff} 天，最长连续 ${maxDiff} 天  "
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
