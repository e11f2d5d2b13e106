/*
 * Function object that looks the view up by id on each call: the tab layout for type 0, and the
 * steps ViewPager2 for any other type.
 */
package app.clock.edit

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.clock.DreamStepsOfClockA

/**
 * 获取当前view
 */
class ViewLookup(
    private val activity: DreamStepsOfClockA,
    private val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> activity.findViewById<TabLayout>(R.id.tabAndPagerFinder_6c1)
            else -> activity.findViewById<ViewPager2>(R.id.steps_content)
        }
    }
}
