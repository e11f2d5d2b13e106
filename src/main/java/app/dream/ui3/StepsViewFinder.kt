/*
 * Zero-argument lambda that looks up one view in the activity: kind 0 returns the TabLayout, any
 * other kind the ViewPager2, or null when the id is absent.
 */
package app.dream.ui3

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Lambda
import nian.so.R
import nian.so.view.DreamStepsA

class StepsViewFinder(val activity: DreamStepsA, val kind: Int) :
    Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.findViewById<TabLayout>(R.id.dream_step_tabs)
            else -> activity.findViewById<ViewPager2>(R.id.dream_steps_pager)
        }
    }
}
