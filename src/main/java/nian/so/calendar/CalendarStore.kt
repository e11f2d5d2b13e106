/*
 * Builds a fixed window of year-months around the current month and caches each month's 42-day
 * grid. initData must run before months or the cached grids are read.
 */
package nian.so.calendar

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

object CalendarStore {
    val monthsName = arrayOf(
        "Jan",
        "Feb",
        "Mar",
        "Apr",
        "May",
        "Jun",
        "Jul",
        "Aug",
        "Sep",
        "Oct",
        "Nov",
        "Dec"
    )
    /**
     * Ordered oldest to newest: the 60 months before now, then now, then the 60 after, 121 entries
     * in all.
     */
    val months: MutableList<YearMonth> = mutableListOf()
    /**
     * Keyed by year-month; each value is the padded grid from fillLocalDate.
     */
    private val daysOfYearMonth = HashMap<YearMonth, List<LocalDate>>()

    private var monthDefaultIndex = 0

    // 当前日期开始 后 5 年 + 1 当前年
    private const val YEAR_OFFSET = 5

    // YEAR_OFFSET * 12
    private const val MONTH_OFFSET = 60

    const val monthDayShowSize = 42

    fun initData() {
        initMonth()
    }

    private fun initMonth() {
        val now = YearMonth.now()
        months.clear()
        // Counts down so that months are added in time order, from now minus 60 months up to last
        // month.
        for (index in MONTH_OFFSET downTo 1) {
            now.minusMonths(index.toLong()).apply {
                this.fillLocalDate(daysOfYearMonth)
                months.add(this)
            }
        }
        // After the first loop this is 60, the index that the current month takes in months.
        monthDefaultIndex = months.size
        now.fillLocalDate(daysOfYearMonth)
        // The range is inclusive, so index 0 adds the current month itself before the 60 later
        // months.
        for (index in 0..MONTH_OFFSET) {
            now.plusMonths(index.toLong()).apply {
                this.fillLocalDate(daysOfYearMonth)
                months.add(this)
            }
        }
    }
}
