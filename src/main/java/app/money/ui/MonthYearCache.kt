package app.money.ui

import nian.so.helper.StepWithDream
import nian.so.money.MonthShow
import nian.so.money.TagShow
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.Year

/**
 * Process-wide state shared by every caller, which outlives any single fragment.
 */
object MonthYearCache {
    // ids of the selected money dreams
    val monthItems = ArrayList<Long>()
    val yearItems = ArrayList<Year>()

    val selectedMonths = ArrayList<Month>()
    val selectedMonthValues: List<Int>
        get() = selectedMonths.map { it.value }.toList()
    /**
     * Built from all of yearItems, not from a separate selection list.
     */
    val selectedYears: List<Int>
        get() = yearItems.map { it.value }.toList()

    // the tags of the last statistics, each with its selected flag
    val pendingMonths = ArrayList<TagShow>()
    val pendingYears = ArrayList<Year>()

    var startDate: LocalDate? = null
    var endDate: LocalDate? = null

    // the steps that passed the last statistics filter
    val filteredSteps = ArrayList<StepWithDream>()

    fun updateSelectedMonths(items: ArrayList<MonthShow>) {
        // Replaces the selection rather than appending, keeps input order, and empty input leaves
        // it empty.
        selectedMonths.clear()
        items.forEach {
            if (it.selected) {
                selectedMonths.add(it.month)
            }
        }
    }
}
