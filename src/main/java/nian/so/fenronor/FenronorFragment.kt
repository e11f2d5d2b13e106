/*
 * Shows a two-page pager with a tab strip and switches pages when certain EventBus events arrive.
 * The page order is set in initUi: the detail page is position 0 and the author page is position
 * 1. The fragment registers with EventBus in onCreate and unregisters in onDestroy, so it can
 * receive events while it has no view. onEvent therefore finds the pager through the current view
 * each time and ignores the event when there is none.
 */
package nian.so.fenronor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nian.so.helper.NianLongEvent
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class FenronorFragment : BaseDefaultFragment() {

    /**
     * Registration matches the unregister in onDestroy, so the subscription lasts for the whole
     * fragment lifetime, not only while the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fenronor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    private fun initUi() {
        val fragmentContainer = requireView().findViewById<ViewPager2>(R.id.fragmentContainer)
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)

        // The list order sets the pager positions, and onEvent relies on them: 0 is the detail
        // page and 1 is the author page.
        val fragmentList = mutableListOf<BaseDefaultFragment>(
            FenronorDetailFragment(),
            FenronorAuthorFragment(),
        )

        // Passing this fragment ties the pages to its child fragment manager and lifecycle.
        fragmentContainer.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }
        }

        // Tabs are left unconfigured
        TabLayoutMediator(tabLayout, fragmentContainer) { _, _ ->

        }.attach()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(nianLongEvent: NianLongEvent) {
        // Events that arrive while the view is gone are skipped.
        val fragmentContainer = view?.findViewById<ViewPager2>(R.id.fragmentContainer) ?: return
        // Type 104 selects page 0 and type 105 selects page 1. Any other type leaves the current
        // page unchanged.
        if (nianLongEvent.type == 104) {
            fragmentContainer.currentItem = 0
        } else if (nianLongEvent.type == 105) {
            fragmentContainer.currentItem = 1
        }
    }

}
