/*
 * Hosts three poem pages in a ViewPager2 with a TabLayout and turns page requests from the
 * EventBus into page switches. Types 104, 105 and 116 select pages 0, 1 and 2, moving the pager
 * without animation and marking the matching tab; other types are ignored. Swiping is turned off,
 * so the user cannot drag between pages.
 */
package app.fenronor.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.clock.edit.DreamStepsPagerAdapter
import app.dream.ui3.NoOpStepListener
import app.ui.TabListener
import com.google.android.material.tabs.TabLayout
import nian.so.event.NianLongEvent
import nian.so.helper.useAccentColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FenronorTabsFragment : NoOpStepListener() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fenronor_tabs, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration lasts for the fragment's whole life rather than its view's, which is
        // why onEvent returns when view is null.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        // Needs a live view; events that arrive without one are skipped.
        val root = view ?: return
        val pager = root.findViewById<ViewPager2>(R.id.pager)
        val tab = root.findViewById<TabLayout>(R.id.tabLayout)
        if (event.type == 104) {
            pager.setCurrentItem(0, false)
            tab.selectTab(tab.getTabAt(0), true)
        }
        else if (event.type == 105) {
            pager.setCurrentItem(1, false)
            tab.selectTab(tab.getTabAt(1), true)
        }
        else if (event.type == 116) {
            pager.setCurrentItem(2, false)
            tab.selectTab(tab.getTabAt(2), true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "诗词集")

        val pager = requireView().findViewById<ViewPager2>(R.id.pager)
        val tab = requireView().findViewById<TabLayout>(R.id.tabLayout)

        val fragments = arrayListOf<NoOpStepListener>(
            FenronorRandomFragment(), FenronorAuthorFragment(), FenronorSearchFragment(),
        )
        pager.isUserInputEnabled = false
        // With three pages, a limit of 2 lets ViewPager2 keep every page's view alive next to the
        // current one.
        pager.offscreenPageLimit = 2
        pager.adapter = DreamStepsPagerAdapter(this, fragments, 7)

        tab.useAccentColor()
        tab.addOnTabSelectedListener(tabSelectListener)
    }

    /**
     * Initialized at construction, before onViewCreated adds it to the tabs.
     */
    private val tabSelectListener = TabListener(6, this)
}
