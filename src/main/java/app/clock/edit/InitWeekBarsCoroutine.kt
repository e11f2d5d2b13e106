/*
 * Replaces dayBars with seven empty bars, one per date from firstMonthDay onward, indexed 0 to 6,
 * and returns the result of addAll.
 */
package app.clock.edit

import nian.so.calendar.BarItem
import nian.so.calendar.TimeBlockBar

suspend fun WeekFragment.InitWeekBarsCoroutine(): Boolean {
    val bars = mutableListOf<TimeBlockBar>()
    for (i in 0..6) {
        val localDate = firstMonthDay.plusDays(i.toLong())
        val mutableListOf = mutableListOf<BarItem>()
        val barData = TimeBlockBar(localDate, mutableListOf, i.toLong())
        bars.add(barData)
    }
    dayBars.clear()
    return dayBars.addAll(bars)
}
