/*
 * Hosts a three-page tab pager under the fragment's toolbar, which is set as the action bar with
 * an up arrow and a blank title. The fragment is registered on the default EventBus from onCreate
 * to onDestroy and switches to the second page when a PriceUpdateEvent carries -1. On destroy it
 * also clears the shared Combinations.results list, which the price-total list reads.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.countdown.ui.TabPagerAdapter
import app.dream.ui3.NoOpStepListener
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.event.PriceUpdateEvent
import nian.so.helper.useAccentColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PriceTabsFragment : NoOpStepListener() {
    /**
     * Assigned in onViewCreated; the lazy viewPager and tabLayout lookups must not run before
     * then, or the lateinit access throws.
     */
    lateinit var rootView: View

    private val viewPager: ViewPager by lazy {
        rootView.findViewById<ViewPager>(R.id.view_pager)
    }
    private val tabLayout: TabLayout by lazy {
        rootView.findViewById<TabLayout>(R.id.tab_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Needed so that onOptionsItemSelected receives the home (up) item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tabs, container, false)


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Clearing here means a later visit starts with no combinations.
        Combinations.results.clear()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PriceUpdateEvent) {
        if (event.value != -1) {
            return
        }
        // Index 1 selects the second of the three pages.
        viewPager.currentItem = 1
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            activity?.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        rootView = view

        // The casts below assume the host activity is an AppCompatActivity.
        if (activity != null) {
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as AppCompatActivity).supportActionBar?.title = ""

            (activity as AppCompatActivity).findViewById<TextView>(R.id.title)?.text = ""
        }

        viewPager.adapter = TabPagerAdapter(childFragmentManager, 3)
        tabLayout.useAccentColor()
        tabLayout.setupWithViewPager(viewPager)
    }


}
