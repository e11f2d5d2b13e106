/*
 * Returns a view of IntrospectDreamHomeActivity by index: 0 gives the TabLayout with id tab, and
 * any other index the ViewPager2 with id pager. The result is typed Any, so callers must cast it.
 */
package app.dashboard

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.introspect.IntrospectDreamHomeActivity

class ViewLookup(private val activity: IntrospectDreamHomeActivity, private val index: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (index) {
            0 -> activity.findViewById<TabLayout>(R.id.tab)
            else -> activity.findViewById<ViewPager2>(R.id.pager)
        }
    }
}
