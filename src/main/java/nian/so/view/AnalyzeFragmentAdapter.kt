/*
 * Supplies a FragmentPagerAdapter with four pages: getCount and getPageTitle both read tabNames,
 * while getItem builds a new analysis fragment for each position, so the array and the when must
 * be changed together.
 */
package nian.so.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class AnalyzeFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val tabNames = arrayOf("天", "日", "周", "月")
    /**
     * Position i gets the title tabNames[i]; the else branch is not reached for positions below
     * getCount.
     */
    override fun getItem(i: Int): Fragment {
        return when (i) {
            0 -> CardYearAnalyzeDayFragment()
            1 -> CardYearAnalyzeMonthFragment()
            2 -> CardYearAnalyzeWeekFragment()
            3 -> CardYearAnalyzeYearFragment()
            else -> SampleFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabNames[position]
    }

    override fun getCount(): Int {
        return tabNames.size
    }
}
