/*
 * Builds a habit's check-in statistics for HabitCountShowFragment. It loads the dream and all of
 * its steps, counts parsed check-ins per year and per month, and writes the totals and a display
 * list back onto the fragment. The list opens with a total row, followed, from the latest year
 * down to the earliest, by each year's header and its twelve month rows. Month rows of years
 * listed in selectedItems are left out.
 */
package app.habit.ui

import java.math.BigDecimal
import java.util.ArrayList
import nian.so.habit.HabitCountShowItem
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamById
import org.threeten.bp.YearMonth

class HabitCountLoader(private val target: HabitCountShowFragment) {

    fun load() {
        // When no dream is found, dream, menu and colour keep their old values, but the counts
        // below are still rebuilt.
        NianStore.getInstance().queryDreamById(target.dreamId)?.let { dream ->
            target.dream = dream
            val menu = HabitReminderUtils.parseMenu(dream.sExt2)
            target.dreamMenu = menu
            // Holds a colour: the theme accent when the menu colour is blank, otherwise the menu
            // colour.
            target.selectedIndex =
                if (menu.color.isBlank()) ThemeStore.accentColor(target.requireContext()) else menu.color.getStrColor()
        }

        val steps = NianStore.getInstance().queryAllStepByDreamId(target.dreamId)
        val yearList = ArrayList<Int>()
        val monthMap = HashMap<YearMonth, Int>()
        // year -> check-ins of that year
        val yearCountMap = target.dayMap
        yearCountMap.clear()
        // selectedCount ends up as the number of steps that parsed. It is the denominator for year
        // shares.
        target.selectedCount = 0

        if (steps.isNotEmpty()) {
            steps.forEach { step ->
                try {
                    // A step whose content fails to parse is skipped and left out of every count,
                    // selectedCount included.
                    val model = GsonHelper.getInstance().fromJson(step.content, StepHabitContent::class.java)
                    val date = model.createTime.toLong().timeToLocalDateOrNow()
                    val month = YearMonth.of(date.year, date.month)
                    val year = date.year
                    yearList.add(year)
                    val monthCount = monthMap.getOrPut(month) { 0 }
                    monthMap[month] = monthCount + 1
                    val yearCount = yearCountMap.getOrPut(year) { 0 }
                    yearCountMap[year] = yearCount + 1
                    target.selectedCount++
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // With no parsed steps both bounds are 0, so one year-0 block of empty months is built.
        // Years between the bounds that have no check-ins still get rows of zeros.
        val minYear = yearList.minOrNull() ?: 0
        val maxYear = yearList.maxOrNull() ?: 0
        val monthCountList = ArrayList<HabitCountShowItem>()
        val result = ArrayList<HabitCountShowItem>()

        for (year in maxYear downTo minYear) {
            for (month in 1..12) {
                val yearMonth = YearMonth.of(year, month)
                val monthCount = monthMap[yearMonth] ?: 0
                val yearCount = yearCountMap[yearMonth.year] ?: 0
                val yearCountValue = BigDecimal.valueOf(yearCount.toLong())
                var percent = 0.0
                if (yearCount != 0) {
                    // Scale 3 with rounding mode 2, which is ceiling. One check-in out of a year's
                    // 3 gives 0.334, shown as a month share of 33.4 percent.
                    percent = BigDecimal.valueOf(monthCount.toLong())
                        .divide(yearCountValue, 3, 2)
                        .toDouble() * 100
                }
                monthCountList.add(HabitCountShowItem(2, yearMonth.year, yearMonth, monthCount, target.selectedCount, percent))
            }

            val yearCount = yearCountMap[year] ?: 0
            val yearMonth = YearMonth.of(year, 1)
            // The year's share of all parsed steps. For example, 20 of 80 gives 0.250, so 25.0.
            val percent = if (target.selectedCount == 0) 0.0 else
                BigDecimal.valueOf(yearCount.toLong())
                    .divide(BigDecimal.valueOf(target.selectedCount.toLong()), 3, 2)
                    .toDouble() * 100
            val item = HabitCountShowItem(1, year, yearMonth, yearCount, target.selectedCount, percent)
            // The year header goes in front of its twelve months
            monthCountList.add(monthCountList.size - 12, item)
        }

        // The adapter's total branch does not read this percent.
        monthCountList.add(0, HabitCountShowItem(0, 0, YearMonth.of(0, 1), target.selectedCount, target.selectedCount, 1.0))

        // A year listed in selectedItems hides its month rows. Its rows get showMonth false, which
        // the adapter uses for the toggle label.
        monthCountList.forEach { item ->
            val hidden = target.selectedItems.any { it.year == item.year }
            val visible = if (item.type == 2) !hidden else true
            item.showMonth = !hidden
            if (visible) {
                result.add(item)
            }
        }

        // Ids are renumbered from 0 after filtering, so an id names a list position rather than a
        // particular year or month.
        var index = 0
        result.forEach { item ->
            item.id = index
            index++
        }

        target.items.clear()
        target.items.addAll(result)
    }
}
