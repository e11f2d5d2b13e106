/*
 * Zero-argument lambda that looks up one view in the fragment's layout: kind 0 returns the
 * TabLayout, any other kind the ViewPager. requireView throws before the view exists.
 */
package app.dream.ui3

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Lambda
import nian.so.R

class FragmentViewFinder(val fragment: TabbedFragment, val kind: Int) :
    Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.requireView().findViewById<TabLayout>(R.id.dream_step_tabs)
            else -> fragment.requireView().findViewById<ViewPager>(R.id.fragment_pager)
        }

    }
}
