/*
 * Looks up one of the money activity's views by kind: 0 returns the TabLayout with id steps, and
 * any other kind returns the ViewPager2. The result is null when the activity has no such view.
 */
package app.money.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.money.DreamStepsOfMoneyA

class ViewFinder(private val activity: DreamStepsOfMoneyA, private val kind: Int) : () -> View? {
    override fun invoke(): View? {
        return when (kind) {
            0 -> activity.findViewById<TabLayout>(R.id.steps)
            else -> activity.findViewById<ViewPager2>(R.id.view_pager_dream)
        }
    }
}
