/*
 * Supplies the four summary pages to a ViewPager, with tab titles and pages matched by the same
 * index.
 */
package nian.so.summary

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import nian.so.view.SampleFragment

class SummeryFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val tabNames = arrayOf("周", "月", "季", "年")

    override fun getItem(i: Int): Fragment {
        // getCount limits positions to 0..3, so the SampleFragment fallback is reached only if
        // tabNames and this mapping go out of step.
        return when (i) {
            0 -> SummaryWeekFragment()
            1 -> SummaryMonthFragment()
            2 -> SummaryM3Fragment()
            3 -> SummaryYearFragment()
            else -> SampleFragment()
        }
    }

    override fun getCount(): Int = tabNames.size

    override fun getPageTitle(position: Int): CharSequence? = tabNames[position]

}
