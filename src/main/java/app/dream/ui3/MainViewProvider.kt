/*
 * Supplies one of four main-screen objects, chosen by mode. Mode 0 builds a ViewPager2 fragment
 * adapter with three pages, mode 1 finds the snackbar, mode 2 finds the tab layout, and any other
 * mode finds the view pager itself.
 */
package app.dream.ui3

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import app.settings.AboutFragment
import kotlin.jvm.internal.Lambda
import nian.so.R
import nian.so.view.MainA
import nian.so.view.component.FadingSnackbar

internal class MainViewProvider(private val mode: Int, private val activity: MainA) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        return when (this.mode) {
            0 -> {
                val manager = this.activity.supportFragmentManager
                val lifecycle = this.activity.getLifecycle()
                val adapter = ViewPagerFragmentAdapter(manager, lifecycle)
                // The pages are given in this order: About, then the dream list, then the step
                // list.
                val fragments = arrayOf<Fragment>(
                    AboutFragment(),
                    DreamListFragment2(),
                    StepListFragment2()
                )
                adapter.fragments = fragments
                // Every mode-0 call builds a new adapter and new fragment instances, so callers
                // should invoke it once and keep the result.
                adapter
            }
            1 -> this.activity.findViewById<FadingSnackbar>(R.id.snackbar)
            2 -> this.activity.findViewById<TabLayout>(R.id.tabLayout)
            else -> this.activity.findViewById<ViewPager2>(R.id.viewPager2)
        }
    }
}
