/*
 * Supplies ViewPager2 with three home pages, in order: dashboard, dreams and recent steps.
 */
package nian.so.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import nian.so.setting.DashboardFragment

class HomePageAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {
    /**
     * The fragments are built once, together with the adapter. createFragment and getItemView
     * return these same instances, so getItemView(position) gives the object handed out for that
     * position.
     */
    private var fragments: Array<androidx.fragment.app.Fragment> = arrayOf(
        DashboardFragment(),
        DreamsFragment(),
        RecentStepsFragment()
    )

    override fun getItemCount(): Int = fragments.size

    fun getItemView(position: Int): androidx.fragment.app.Fragment = fragments[position]

    override fun createFragment(position: Int): Fragment = fragments[position]
}
