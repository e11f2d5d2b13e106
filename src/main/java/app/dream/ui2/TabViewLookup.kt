package app.dream.ui2

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nian.so.R

// Looks up the tab strip (kind 0) or the pager (any other kind) in the fragment's root view.
class TabViewLookup(private val fragment: PriceTabsFragment, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            // Both lookups read rootView on every call. Any kind other than 0, including
            // negatives, returns the pager.
            0 -> fragment.rootView.findViewById<TabLayout>(R.id.tabLayout)
            else -> fragment.rootView.findViewById<ViewPager>(R.id.viewPager)
        }
    }
}
