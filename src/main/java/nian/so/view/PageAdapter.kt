/*
 * Two-page pager for one step: page 0 shows its details and page 1 its replies, both created once
 * at construction from the step id and keyword. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged makes the pager rebuild its pages.
 */
package nian.so.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import nian.so.music.helper.ThemeStore
import nian.so.stepdetail.ReplyListFragment
import nian.so.stepdetail.StepDetailFragment

class PageAdapter(fm: FragmentManager, stepId: Long, keyword: String, replyId: Long) : FragmentStatePagerAdapter(fm) {

    /**
     * getItem returns these same instances; their order must match the titles and the count of 2.
     */
    private val fragments = arrayOf<Fragment>(StepDetailFragment.newInstance(stepId, keyword), ReplyListFragment.newInstance(stepId, keyword, replyId, ThemeStore.storeAccentColor))

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) "进展" else if (position == 1) "回应" else ""
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getItemPosition(`object`: Any): Int {
        // 用于Fragment更新
        return POSITION_NONE
    }
}
