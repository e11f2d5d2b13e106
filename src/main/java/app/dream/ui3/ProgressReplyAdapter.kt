/*
 * Supplies a fixed two-page pager, progress first and then replies. The fragments array must be
 * assigned, with at least two entries, before the pager first asks for a page.
 */
package app.dream.ui3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ProgressReplyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return 2
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes every notifyDataSetChanged treat each page as removed, so the pager
        // rebuilds both pages.
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return "进展"
            1 -> return "回应"
        }
        return ""
    }

    lateinit var fragments: Array<Fragment>
    override fun getItem(position: Int): Fragment = fragments[position]
}
