/*
 * Supplies the three settings pages to a ViewPager. getItem maps positions 0–2 to the info, lab
 * and about fragments, getPageTitle reads the matching entry of tabNames, and getCount reports
 * that array's size.
 */
package nian.so.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SettingFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val tabNames = arrayOf("资料", "实验室", "关于")

    override fun getItem(i: Int): Fragment {
        when (i) {
            0 -> {
                return SettingInfoFragment()
            }
            1 -> {
                return SettingLabFragment()
            }
            2 -> {
                return SettingAboutFragment()
            }
        }
        // Any position outside 0–2 falls back to SampleFragment, although getCount keeps the pager
        // within that range.
        return SampleFragment()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabNames[position]
    }

    override fun getCount(): Int {
        return tabNames.size
    }
}
