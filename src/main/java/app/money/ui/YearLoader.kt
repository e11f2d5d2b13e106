/*
 * Fills the filter fragment's year list with the fixed years 2020 to 2025. Each year is marked
 * selected if [MonthYearCache.selectedYears] holds it.
 */
package app.money.ui

import nian.so.money.YearShow
import org.threeten.bp.Year

/**
 * 生成默认年份列表并标记已选年份。
 */
class YearLoader(private val owner: MoneyFilterFragment) {
    fun load() {
        owner.recentList.clear()

        val years = arrayOf(2020, 2021, 2022, 2023, 2024, 2025)
        val yearItems = MonthYearCache.selectedYears
        // The range 0..5 matches the six-entry array, so adding a year means changing both.
        for (index in 0..5) {
            val year = Year.of(years[index])
            owner.recentList.add(YearShow(year, yearItems.contains(year.value)))
        }
    }
}
