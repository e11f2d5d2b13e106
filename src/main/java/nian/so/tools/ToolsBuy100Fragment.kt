/*
 * Hosts a two-tab pager of price screens under its own toolbar, and the up button finishes the
 * whole activity. onCreate registers the fragment on the default EventBus. onDestroy unregisters
 * it and clears PriceItemStore, so the shared price data lasts only as long as this fragment. A
 * PriceUpdateEvent whose value is -1 moves the pager to the second tab, which ToolsFragmentAdapter
 * fills with ShowPriceCollectionFragment.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import nian.so.view.BaseDefaultFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class ToolsBuy100Fragment : BaseDefaultFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tools, container, false)
    }

    private val viewPager: ViewPager by lazy {
        rootView.findViewById<ViewPager>(R.id.viewPager)
    }

    /**
     * Set in onViewCreated; the lazy viewPager and tabLayout read it on first use, so touching
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    private val tabLayout: TabLayout by lazy {
        rootView.findViewById<TabLayout>(R.id.tabLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the pager lines below, because their lazy lookups search inside
        // rootView.
        rootView = view
        initAppbar(view)
        viewPager.adapter = ToolsFragmentAdapter(childFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initAppbar(view: View) {
        activity?.let {
            val activity = it as AppCompatActivity
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.let { bar ->
                bar.setDisplayHomeAsUpEnabled(true)
                bar.title = ""
            }
            activity.findViewById<TextView>(R.id.appbar_title)?.let {
                it.text = ""
            }
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        PriceItemStore.clear()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because the handler changes the pager's current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PriceUpdateEvent) {
        // Only -1 is acted on; any other value is ignored.
        when (event.value) {
            -1 -> viewPager.currentItem = 1
        }
    }
}
