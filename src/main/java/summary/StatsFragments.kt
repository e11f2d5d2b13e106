/*
 * The six tab classes differ only in the index they return to BaseSummaryFragment. That index is
 * the only thing a tab supplies.
 */
package summary

/** The summary tabs of TabPagerAdapter's type 1, one per range (BaseSummaryFragment.updateRange's pos 1..6). */
class DayStatsFragment : BaseSummaryFragment() {
    /**
     * The values run from 1 to 6 in the order day, week, month, quarter, year and total.
     */
    override fun getTabIndex(): Int = 1
}

class WeekStatsFragment : BaseSummaryFragment() {
    override fun getTabIndex(): Int = 2
}

class MonthStatsFragment : BaseSummaryFragment() {
    override fun getTabIndex(): Int = 3
}

class QuarterStatsFragment : BaseSummaryFragment() {
    override fun getTabIndex(): Int = 4
}

class YearStatsFragment : BaseSummaryFragment() {
    override fun getTabIndex(): Int = 5
}

class TotalStatsFragment : BaseSummaryFragment() {
    override fun getTabIndex(): Int = 6
}
