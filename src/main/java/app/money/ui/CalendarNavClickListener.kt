/*
 * Moves the fragment's shown month or year one step back or forward, or flips showAll, depending
 * on info, and then reloads the fragment's data through loadData.
 */
package app.money.ui

import android.view.View

class CalendarNavClickListener(val me: StepMoneyFragment, val info: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (info) {
            0 -> {
                me.currentMonth = me.currentMonth.minusMonths(1)
                me.loadData()
            }
            1 -> {
                me.currentMonth = me.currentMonth.plusMonths(1)
                me.loadData()
            }
            2 -> {
                me.currentYear = me.currentYear.minusYears(1)
                me.loadData()
            }
            3 -> {
                me.currentYear = me.currentYear.plusYears(1)
                me.loadData()
            }
            else -> {
                // Any info outside 0 to 3 (for example 4 or -1) lands here and flips showAll
                // instead of moving a date.
                me.showAll = !me.showAll
                me.loadData()
            }
        }
    }
}
