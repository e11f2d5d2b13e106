/*
 * Pages the SearchA activity's fragment list under five fixed tab titles. The count and items come
 * from activity.fragments, so the list must hold at most five entries for every title lookup to
 * stay in range.
 */
package app.dream.ui3

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import nian.so.view.SearchA

class SearchPagerAdapter(val activity: SearchA, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    val tabTitles = listOf("进展", "回应", "点评集", "进度集", "言语集")

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

    override fun getCount(): Int {
        return activity.fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return activity.fragments[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
        // rebuilds all pages.
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass may hand back a restored fragment instead of calling getItem; writing it
        // back keeps activity.fragments pointing at the fragment really shown.
        val fragment = super.instantiateItem(container, position) as Fragment
        activity.fragments.removeAt(position)
        activity.fragments.add(position, fragment)
        return fragment
    }
}
