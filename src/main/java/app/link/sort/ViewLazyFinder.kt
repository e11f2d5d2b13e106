/*
 * Looks up a view of the activity on each call: index 0 gives the TabLayout and any other index
 * the ViewPager2. Call it only after the activity's layout is set.
 */
package app.link.sort

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.link.LinkDreamActivity

class ViewLazyFinder(
    private val activity: LinkDreamActivity,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> activity.findViewById<TabLayout>(R.id.dream_tabLayout)
            else -> activity.findViewById<ViewPager2>(R.id.vp_dream_fragments)
        }
    }
}
