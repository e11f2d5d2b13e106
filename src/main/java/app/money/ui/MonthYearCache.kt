package app.money.ui

import nian.so.money.MonthShow
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.Year

/**
 * Process-wide state shared by every caller, which outlives any single fragment.
 */
object MonthYearCache {
    val monthItems = ArrayList<MonthShow>()
    val yearItems = ArrayList<Year>()

    val selectedMonths = ArrayList<Month>()
    val selectedMonthValues: List<Int>
        get() = selectedMonths.map { it.value }.toList()
    /**
     * Built from all of yearItems, not from a separate selection list.
     */
    val selectedYears: List<Int>
        get() = yearItems.map { it.value }.toList()

    val pendingMonths = ArrayList<Month>()
    val pendingYears = ArrayList<Year>()

    var startDate: LocalDate? = null
    var endDate: LocalDate? = null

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
