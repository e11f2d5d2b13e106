/*
 * Supplies three settings pages to a view pager, pairing positions 0, 1 and 2 with the info, lab
 * and about fragments and with the titles in tabNames, whose size sets the page count.
 */
package nian.so.setting

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import nian.so.view.SampleFragment

class SettingFragmentAdapter(
    fm: FragmentManager,
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SettingInfoFragment()
            1 -> SettingLabFragment()
            2 -> SettingAboutFragment()
            else -> SampleFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabNames[position]
    }

    private val tabNames = arrayOf("资料", "实验室", "关于")

    override fun getCount(): Int {
        return tabNames.size
    }
}
