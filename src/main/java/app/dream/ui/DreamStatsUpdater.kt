/*
 * Computes the figures and day grid shown by DreamCalendarFragment. updateDreamStats waits the
 * given delay, then on the IO dispatcher loads the dream named by the fragment's dreamId argument
 * and refreshes the fragment's dream, dreamMenu and dayList. It builds a 42-day grid for
 * currentMonth with monthDays, counts steps per day with countDay, and totals characters and
 * images. Those totals pass through DreamNormalMileStoneUsecase.checkPercent, and the results are
 * written to the fragment's text views and grid adapter after the IO block returns.
 */
package app.dream.ui

import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.habit.ui.HabitReminderUtils
import app.dream.ui2.StringListTypeToken
import nian.so.introspect.DashboardItemRecyclerViewAdapter
import nian.so.introspect.IntroDayItemShow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.DreamNormalMileStoneUsecase
import nian.so.helper.DreamStore
import nian.so.helper.GsonHelper
import nian.so.helper.ThemeStore
import nian.so.helper.dfYYYY_MM
import nian.so.helper.getContextLength
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepWithDreamBy
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

suspend fun updateDreamStats(changeDelay: Long, fragment: DreamCalendarFragment) {
    delay(changeDelay)
    // Ref.LongRef holders let the IO block write totals that are read after withContext returns.
    val currentDotCount = Ref.LongRef()
    val currentWordCount = Ref.LongRef()
    val currentDayCount = Ref.LongRef()
    val currentImageCount = Ref.LongRef()
    val currentQueryWordCount = Ref.LongRef()
    val currentQueryImageCount = Ref.LongRef()
    val steps = ArrayList<IntroDayItemShow>()
    withContext(Dispatchers.IO) {
        val arg = fragment.arguments
        // -1 when the fragment has no arguments.
        val dreamId = arg?.getLong("dreamId") ?: -1L
        val find = NianStore.getInstance().queryDreamById(dreamId)
        val list = fragment.dayList
        // When the dream is not found, dream, dreamMenu and dayList keep their earlier values and
        // the counts below use them.
        if (find != null) {
            fragment.dream = find
            fragment.dreamMenu = HabitReminderUtils.parseMenu(find.sExt2)
            list.clear()
            // Sort order follows the menu's isASC flag.
            list.addAll(NianStore.getInstance().queryStepWithDreamBy(fragment.dream!!.id, fragment.dreamMenu!!.isASC, true))
        }
        // The grid is rebuilt on every call, so day counts never pile up across reloads.
        steps.addAll(monthDays(fragment.currentMonth))
        val steps2 = ArrayList<Any?>(list.size)
        for (stepWithDream2 in list) {
            val date = timeToLocalDate1000(stepWithDream2.step.createAt.toLong())
            // A step outside the six grid weeks adds to no day, but its words and images are still
            // counted.
            countDay(date, steps)
            if (!TextUtils.isEmpty(stepWithDream2.step.content)) {
                currentQueryWordCount.element += stepWithDream2.step.content.getContextLength()
            }
            // images holds a JSON list of strings; its size is the image count, e.g. ["a","b"]
            // adds 2.
            if (stepWithDream2.step.images != null && !stepWithDream2.step.images.isBlank()) {
                var imageCount = 0
                try {
                    imageCount = (GsonHelper.getInstance().fromJson(stepWithDream2.step.images, StringListTypeToken().type) as List<*>).size
                } catch (e: Exception) {
                }
                // A string that fails to parse adds 0.
                currentQueryImageCount.element += imageCount.toLong()
            }
            // Collects each step's date so distinct dates can be counted.
            steps2.add(stepWithDream2.date)
        }
        // Passes the distinct dates, the step count, the character total and the image total; e.g.
        // three steps on two dates give 2 and 3.
        val percent = DreamNormalMileStoneUsecase().checkPercent(steps2.distinct().size.toLong(), list.size.toLong(), currentQueryWordCount.element, currentQueryImageCount.element)
        currentDotCount.element = percent.count
        currentWordCount.element = percent.length
        currentDayCount.element = percent.days
        currentImageCount.element = percent.images
    }
    // The view writes from here on run after withContext returns, on the context the coroutine was
    // launched in.
    fragment.requireView().findViewById<TextView>(R.id.tv_dot_count_desc).text = "进展"
    fragment.requireView().findViewById<TextView>(R.id.tv_dot_count).text = currentDotCount.element.toString()
    fragment.requireView().findViewById<TextView>(R.id.tv_word_count_desc).text = "字数"
    fragment.requireView().findViewById<TextView>(R.id.tv_word_count).text = currentWordCount.element.toString()
    fragment.requireView().findViewById<TextView>(R.id.tv_day_count_desc).text = "天数"
    fragment.requireView().findViewById<TextView>(R.id.tv_day_count).text = currentDayCount.element.toString()
    // Both image views are hidden at 0 and made visible otherwise, so a later nonzero count brings
    // them back.
    if (currentImageCount.element == 0L) {
        val tvImageCountDesc: TextView = fragment.requireView().findViewById(R.id.tv_image_count_desc)
        tvImageCountDesc.visibility = android.view.View.GONE
        val tvImageCount: TextView = fragment.requireView().findViewById(R.id.tv_image_count)
        tvImageCount.visibility = android.view.View.GONE
    } else {
        val tvImageCountDesc: TextView = fragment.requireView().findViewById(R.id.tv_image_count_desc)
        tvImageCountDesc.visibility = android.view.View.VISIBLE
        val tvImageCount: TextView = fragment.requireView().findViewById(R.id.tv_image_count)
        tvImageCount.visibility = android.view.View.VISIBLE
        fragment.requireView().findViewById<TextView>(R.id.tv_image_count_desc).text = "图片"
        fragment.requireView().findViewById<TextView>(R.id.tv_image_count).text = currentImageCount.element.toString()
    }
    // Uses the dream's own color when one is stored, otherwise the theme accent.
    val accentColor = DreamStore.dreamColors[fragment.dream!!.id] ?: ThemeStore.getStoreAccentColor()
    val intro_date = fragment.requireView().findViewById<TextView>(R.id.intro_date)
    // The header shows the month's first day formatted with dfYYYY_MM.
    intro_date.text = dfYYYY_MM.format(fragment.currentMonth.atDay(1))
    val intro_day_recyclerview = fragment.requireView().findViewById<RecyclerView>(R.id.intro_day_recyclerview)
    // The cast relies on onViewCreated having set this adapter.
    val pagerAdapter = intro_day_recyclerview.adapter as DashboardItemRecyclerViewAdapter
    pagerAdapter.updateList(steps, accentColor)
}

/** Six weeks of days from the Monday on or before the month's 1st; ids are days of the year. */
private fun monthDays(month: YearMonth): List<IntroDayItemShow> {
    val first = month.atDay(1)
    // dayOfWeek.value runs from 1 for Monday to 7 for Sunday; e.g. a 1st on Thursday (4) starts
    // the grid 3 days earlier.
    val start = first.minusDays(first.dayOfWeek.value.toLong() - 1)
    // 42 days cover any month: at most 6 leading days plus 31 days is 37.
    return (0 until 42L).map {
        val day = start.plusDays(it)
        // The last flag marks days inside the shown month; leading and trailing days belong to its
        // neighbors.
        IntroDayItemShow(day.dayOfYear.toLong(), day, YearMonth.from(day) == month)
    }
}

/** Counts one step on its day; a day outside the six weeks is not counted. */
private fun countDay(date: LocalDate, days: MutableList<IntroDayItemShow>) {
    // The index is the day offset from the grid's first day; e.g. a grid starting 2024-02-26 puts
    // 2024-03-01 at index 4.
    val index = ChronoUnit.DAYS.between(days[0].date, date)
    if (index in 0 until days.size) {
        // Replaces the item with a copy whose count is one higher.
        days[index.toInt()] = days[index.toInt()].copy(count = days[index.toInt()].count + 1)
    }
}
