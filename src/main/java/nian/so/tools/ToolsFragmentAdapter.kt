/*
 * Supplies the price tool's pages: position 0 creates AddPriceFragment and position 1 creates
 * ShowPriceCollectionFragment. getCount returns 2, which matches the two tabNames entries that
 * getPageTitle indexes by position, so those lookups stay in range.
 */
package nian.so.tools

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import nian.so.view.SampleFragment

class ToolsFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> AddPriceFragment()
            1 -> ShowPriceCollectionFragment()
            else -> SampleFragment()
        }
    }

    private val tabNames: Array<String>

    init {
        tabNames = arrayOf("列表", "方案")
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabNames[position]
    }

    override fun getCount(): Int {
        return 2
    }
}
