/*
 * Keeps the toolbar title in step with the ViewPager. When a page is selected, the listener gets
 * that page's Refreshable through the adapter. It then launches a delayed title update in the
 * activity's coroutine scope. Scroll callbacks do nothing.
 */
package app.habit.ui

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.habit.MainHabit

class PageChangeListener(
    private val pager: ViewPager,
    private val activity: MainHabit,
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * The adapter must be a MainHabitFragmentAdapter whose pages are Refreshable, or these casts
     * throw.
     */
    override fun onPageSelected(position: Int) {
        val target = pager.adapter as MainHabitFragmentAdapter
        val view = target.getItem(position) as Refreshable
        val host = activity
        val textView = host.findViewById<TextView>(R.id.toolbar_title)
        // The 800 ms delay inside DelayedTextUpdate runs in the coroutine, so page selection
        // itself is not held up.
        host.launch { DelayedTextUpdate(textView, view).run() }
    }
}
