/*
 * Handles the month controls of a DreamCalendarFragment by action code. 0 and 1 step currentMonth
 * back or forward one month and reload the stats. Any other code opens a YearMonthDialog seeded
 * with the shown month; the fragment itself changes month only when a YearMonthSelectedEvent
 * arrives.
 */
package app.dream.ui

import android.os.Bundle
import android.view.View
import org.threeten.bp.YearMonth
import nian.so.view.YearMonthDialog

class CalendarNavClickListener(private val fragment: DreamCalendarFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The month is set before reloadStats, whose coroutine reads it. minusMonths rolls
                // over years, e.g. 2024-01 becomes 2023-12.
                fragment.currentMonth = fragment.currentMonth.minusMonths(1)
                DreamCalendarFragment.reloadStats(fragment)
            }
            1 -> {
                fragment.currentMonth = fragment.currentMonth.plusMonths(1)
                DreamCalendarFragment.reloadStats(fragment)
            }
            else -> {
                val activity = fragment.requireActivity()
                // YearMonth.toString gives the ISO form, e.g. "2024-03" for March 2024.
                val format: String = YearMonth.of(fragment.currentMonth.year, fragment.currentMonth.monthValue).toString()
                val dialog = YearMonthDialog()
                val bundle = Bundle()
                bundle.putString("yearmonth", format)
                dialog.setArguments(bundle)
                dialog.show(activity.supportFragmentManager, "YearMonthDialog")
            }
        }

    }
}
