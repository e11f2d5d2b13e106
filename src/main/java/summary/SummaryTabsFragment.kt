/*
 * Hosts the summary pages in a ViewPager with tabs. Its previous and next buttons post a
 * SummaryChangeDateEvent that carries the direction and the pager's zero-based current page. Pages
 * subscribed on EventBus compare that index with their own tab and move their period. This
 * fragment keeps no date itself.
 */
package summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import nian.so.view.BaseDefaultFragment
import nian.so.summary.SummeryFragmentAdapter
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.helper.SummaryChangeDateEvent
import nian.so.helper.toToolCenter
import nian.so.helper.useAccentColor
import org.greenrobot.eventbus.EventBus

class SummaryTabsFragment : BaseDefaultFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_summary_pager, container, false)
    }

    /**
     * These lazy lookups go through requireView, so they must first be read after onCreateView has
     * returned the layout, as onViewCreated does.
     */
    val tabLayout: TabLayout by lazy { requireView().findViewById<TabLayout>(R.id.tab_layout) }
    val viewPager: ViewPager by lazy { requireView().findViewById<ViewPager>(R.id.view_pager) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        initAppbar(view, "进展更新统计")

        // Keeps up to five pages on either side of the current one alive, so off-screen pages stay
        // attached and stay subscribed.
        viewPager.offscreenPageLimit = 5
        viewPager.adapter = SummeryFragmentAdapter(childFragmentManager)
        tabLayout.useAccentColor()
        tabLayout.setupWithViewPager(viewPager)

        requireView().findViewById<View>(R.id.label_pre).setOnClickListener {
            // true marks a move back in time; the next button posts false.
            EventBus.getDefault().post(SummaryChangeDateEvent(true, viewPager.currentItem))
        }

        requireView().findViewById<View>(R.id.label_next).setOnClickListener {
            EventBus.getDefault().post(SummaryChangeDateEvent(false, viewPager.currentItem))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_data_analyze, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                true
            }
            // Opens the tool center, then still returns the superclass's result.
            R.id.action_analyze -> {
                activity?.toToolCenter("DataAnalyze")
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
