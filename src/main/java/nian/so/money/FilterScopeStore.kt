/*
 * Process-wide singleton holding the money filter selection: dream ids, years, months, and the
 * steps that passed the last filter. initData seeds one value of each, and the update methods
 * replace a list wholesale.
 */
package nian.so.money

import nian.so.helper.StepWithDream
import org.threeten.bp.Month
import org.threeten.bp.Year

object FilterScopeStore {
    private val dreams = mutableListOf<Long>()
    private val years = mutableListOf<Year>()
    private val months = mutableListOf<Month>()
    private val tags = mutableListOf<MoneyTag>()
    private val steps = mutableListOf<StepWithDream>()

    /**
     * Returns the live list, so callers see later updates; years and months return new lists of
     * their numeric values.
     */
    fun queryDreams() = dreams
    fun queryYears() = years.map { it.value }
    fun queryMonths() = months.map { it.value }
    fun queryTags() = tags
    fun querySteps() = steps

    /**
     * Month.of throws DateTimeException for values outside 1..12.
     */
    fun initData(dreamId: Long, year: Int, month: Int) {
        dreams.clear()
        dreams.add(dreamId)
        years.clear()
        years.add(Year.of(year))
        months.clear()
        months.add(Month.of(month))
    }

    /**
     * Only selected entries are kept, so selecting none leaves the list empty and no step passes
     * the analysis filter.
     */
    fun updateMonth(update: List<MonthShow>) {
        months.clear()
        update.forEach {
            if (it.selected) months.add(it.month)
        }

    }

    fun updateYear(update: List<YearShow>) {
        years.clear()
        update.forEach {
            if (it.selected) years.add(it.year)
        }
    }

    fun updateDreams(update: List<DreamSelectShow>) {
        dreams.clear()
        update.forEach {
            if (it.selected) dreams.add(it.dream.id)
        }
    }

    fun updateSteps(update: List<StepWithDream>) {
        steps.clear()
        steps.addAll(update)
    }

}
