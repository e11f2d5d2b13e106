/*
 * Gives the activity lazily looked-up views: the ViewPager2, the TabLayout with id tabs, and the
 * MaterialButton with id btnLayout. Each lookup runs once, on first read, and its result is kept
 * for every later read.
 */
package app.sharecard

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.sharecard.ShareCardActivity

class ShareCardViewFinder(private val activity: ShareCardActivity) {

    val viewPager by lazy {
        activity.findViewById<ViewPager2>(R.id.viewPager)
    }

    val lazyAdapter by lazy {
        activity.findViewById<TabLayout>(R.id.tabs)
    }

    val lazyTabs by lazy {
        activity.findViewById<MaterialButton>(R.id.btnLayout)
    }
}
