/*
 * Sets up the activity's three-page ViewPager2. It checks that the dream exists, gives each page
 * fragment its arguments, attaches the pager adapter and the tab mediator, and opens on the middle
 * page.
 */
package app.clock.edit

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.dream.ui3.NoOpStepListener
import com.google.android.material.tabs.TabLayoutMediator
import nian.so.App
import nian.so.clock.DreamStepsOfClockA
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import org.threeten.bp.LocalDate

class DreamStepsTabsInit(private val activity: DreamStepsOfClockA) {

    fun init() {
        val dream = NianStore.getInstance().queryDreamById(activity.dreamId)
        // A missing dream closes the activity with a toast before any page is built.
        if (dream == null) {
            App.instance.showToast(0, "记本数据异常")
            activity.finish()
            return
        }
        val now = LocalDate.now()
        // Both hold today in LocalDate's ISO form, so WeekFragment receives today as both day and
        // selected.
        val date = now.toString()
        val selectedDate = now.toString()
        val w = WeekFragment()
        w.arguments = Bundle().apply {
            putString("day", date)
            putString("selected", selectedDate)
            putLong("dreamId", activity.dreamId)
        }
        val d = BelmeTraFragment()
        d.arguments = Bundle().apply {
            putLong("dreamId", activity.dreamId)
            putString("come4", activity.comeFrom.orEmpty())
        }
        val l = BelmeTraFragment2()
        l.arguments = Bundle().apply {
            putLong("dreamId", activity.dreamId)
        }
        // List order fixes the page positions. Index 1 is the BelmeTraFragment.
        val fragments = arrayListOf<Fragment>(
            w,
            d,
            l
        )
        activity.viewPager.adapter = DreamStepsPagerAdapter(
            activity,
            fragments,
            0
        )
        TabLayoutMediator(activity.tabLayout, activity.viewPager) { _, _ ->
        }.attach()
        // A limit equal to the page count keeps all three fragments alive instead of recreating
        // them on swipe.
        activity.viewPager.offscreenPageLimit = fragments.size
        // Runs after the adapter is set; false jumps to the page without the scroll animation.
        activity.viewPager.setCurrentItem(1, false)
    }
}
