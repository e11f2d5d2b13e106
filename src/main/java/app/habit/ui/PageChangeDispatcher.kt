/*
 * Keeps a tab layout in step with a ViewPager2 by selecting the tab that matches the selected
 * page. Mode 0 drives `DreamStepsOfHabitA`'s tabs, and mode 2 drives `CalendarHostFragment`'s tabs
 * and also sets its toolbar title. Any other mode does nothing.
 */
package app.habit.ui

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.calendar.CalendarHostFragment
import nian.so.R
import nian.so.habit.DreamStepsOfHabitA

class PageChangeDispatcher(
    private val mode: Int,
    private val host: Any,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        when (mode) {
            0 -> {
                // The cast throws if `host` is not a `DreamStepsOfHabitA`, so mode and host must
                // be paired.
                val tabLayout = (host as DreamStepsOfHabitA).tabLayout
                val tab = tabLayout.getTabAt(position)
                tab?.select()
            }
            2 -> {
                val fragment = host as CalendarHostFragment
                fragment.tabLayout.getTabAt(position)?.select()
                fragment.requireView().findViewById<TextView>(R.id.toolbar_title).text = when (position) {
                    0 -> "日历"
                    1 -> "列表"
                    2 -> "统计"
                    else -> ""
                }
            }
        }
    }
}
