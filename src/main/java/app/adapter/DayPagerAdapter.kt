/*
 * Supplies the four pages of one day's view to a ViewPager. The titles array sets both the page
 * count and the tab labels. getItem builds a new fragment for each position and passes the
 * adapter's date as an ISO string under key date. Only page 0 also gets dreamId, while pages 1 to
 * 3 get hideAppBar set to true.
 */
package app.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.dream.ui2.ReplyListFragment2
import app.dream.ui3.CounterGridFragment
import app.dream.ui3.DreamStepsDayFragment
import app.reviews.ui.SearchReviewsFragment
import org.threeten.bp.LocalDate
import progress.ui.DateListFragment

class DayPagerAdapter(fragmentManager: FragmentManager, val date: LocalDate, val dreamId: Long) : FragmentPagerAdapter(fragmentManager) {
    /**
     * The title order must match the position branches in getItem. Adding a title raises getCount,
     * and a position with no branch gets a bare CounterGridFragment.
     */
    val titles = arrayOf("记本", "回应", "点评集", "进度集")
    override fun getCount(): Int = titles.size
    override fun getPageTitle(position: Int): CharSequence? = titles[position]
    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            return DreamStepsDayFragment().apply {
                arguments = Bundle().apply {
                    // The qualified receiver makes date read the adapter's property rather than
                    // any date member visible through the Bundle or fragment receivers inside
                    // these apply blocks.
                    putString("date", this@DayPagerAdapter.date.toString())
                    putLong("dreamId", this@DayPagerAdapter.dreamId)
                }
            }
        } else if (position == 1) {
            return ReplyListFragment2().apply {
                arguments = Bundle().apply {
                    putBoolean("hideAppBar", true)
                    putString("date", this@DayPagerAdapter.date.toString())
                }
            }
        } else if (position == 2) {
            return SearchReviewsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("hideAppBar", true)
                    putString("date", this@DayPagerAdapter.date.toString())
                }
            }
        } else if (position == 3) {
            return DateListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("hideAppBar", true)
                    putString("date", this@DayPagerAdapter.date.toString())
                }
            }
        }
        // With getCount at four, this is reached only if getItem is called with a position outside
        // 0 to 3.
        return CounterGridFragment()
    }
}
