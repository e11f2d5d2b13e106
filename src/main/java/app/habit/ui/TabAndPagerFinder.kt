/*
 * Finds a view in DreamStepsOfHabitA by kind. Kind 0 gives the TabLayout, and any other kind gives
 * the steps_content ViewPager2. The result is null when that view is absent.
 */
package app.habit.ui

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.habit.DreamStepsOfHabitA

class TabAndPagerFinder(private val activity: DreamStepsOfHabitA, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.findViewById<TabLayout>(R.id.tabAndPagerFinder_6c1)
            else -> activity.findViewById<ViewPager2>(R.id.steps_content)
        }
    }
}
