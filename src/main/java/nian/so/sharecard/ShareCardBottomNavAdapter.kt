/*
 * Supplies the share card bottom navigation pages to a ViewPager2; the page count follows titles,
 * which has one entry, so only position 0 is reached.
 */
package nian.so.sharecard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import nian.so.view.SampleFragment

class ShareCardBottomNavAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount() = titles.size

    /**
     * Position 0 yields BottomNavOfTextFragment; any other position, including 1, yields
     * SampleFragment.
     */
    override fun createFragment(position: Int): Fragment {

        return when (position) {
            0 -> {
                BottomNavOfTextFragment()
            }
            1 -> {
                SampleFragment()
            }
            else -> {
                SampleFragment()
            }
        }

    }

    companion object {

        val titles = arrayOf(
            "自定义",
        )
    }
}
