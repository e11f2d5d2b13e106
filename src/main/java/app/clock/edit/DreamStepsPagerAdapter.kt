package app.clock.edit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of a dream's home (and of the other tabbed screens): one fixed fragment per position.
 * [from] tells the callers apart; the pages are the same for all of them.
 */
class DreamStepsPagerAdapter : FragmentStateAdapter {
    private val fragments: List<Fragment>
    val from: Int

    constructor(activity: FragmentActivity, fragments: List<Fragment>, from: Int = 0) : super(activity) {
        this.fragments = fragments
        this.from = from
    }

    constructor(fragment: Fragment, fragments: List<Fragment>, from: Int = 0) : super(fragment) {
        this.fragments = fragments
        this.from = from
    }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
