/*
 * Rebuilds the filter fragment's month grid with all twelve months. Each month is marked selected
 * when its number is in [MonthYearCache.selectedMonthValues].
 */
package app.money.ui

import nian.so.money.MonthShow
import org.threeten.bp.Month

/**
 * 从 [MonthYearCache] 读取已选月份，构建 [MonthShow] 列表。
 */
class MonthLoader(private val owner: MoneyFilterFragment) {
    fun load() {
        // Clearing first stops a repeated load from appending a second set of months.
        owner.gridList.clear()

        // Build month range
        val months = ArrayList<Month>()
        for (i in 1..12 step 1) {
            val month2 = Month.of(i)
            months.add(month2)
        }

        if (months.isNotEmpty()) {
            val gridList = owner.gridList
            for (i in months) {
                val selectedList = MonthYearCache.selectedMonthValues
                // Month values run from 1 to 12, so a cached value of 3 marks March as selected.
                gridList.add(MonthShow(i, selectedList.contains(i.value)))
            }
        }
    }
}
