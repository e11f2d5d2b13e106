/*
 * Returns, on each invoke, one value from a TodayInPastFragment picked by kind: 1 the "date"
 * argument, 2 "dreamId" or -1, and any other kind a view found through requireView, so those kinds
 * need the fragment's view created.
 */
package app.adapter

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nian.so.R
import org.threeten.bp.LocalDate

class CalendarViewLoader(private val fragment: TodayInPastFragment, private val kind:Int) : () -> Any {
    override fun invoke(): Any {
        return when(kind) {
            1 -> fragment.arguments?.getSerializable("date") as LocalDate
            2 -> fragment.arguments?.getLong("dreamId", -1L) ?: -1L
            3 -> fragment.requireView().findViewById<TabLayout>(R.id.tabs_top_tag)
            0 -> fragment.requireView().findViewById<TextView>(R.id.normalTitle)
            else -> fragment.requireView().findViewById<ViewPager>(R.id.view_pager)
        }
    }
}
