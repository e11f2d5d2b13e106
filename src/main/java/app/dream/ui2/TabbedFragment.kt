/*
 * Hosts a two-page ViewPager with tabs beneath a toolbar. The toolbar becomes the activity's
 * action bar, with an up arrow and an empty title. The pager and tab views are found lazily
 * through requireView, so they are first touched in onViewCreated. The pager gets its adapter
 * before setupWithViewPager links the tabs to it.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.countdown.ui.TabPagerAdapter
import app.dream.ui3.NoOpStepListener
import nian.so.R
import nian.so.helper.useAccentColor

internal class TabbedFragment : NoOpStepListener() {
    private val pager: ViewPager by lazy { requireView().findViewById<ViewPager>(R.id.tabbed_pager) }
    private val tabLayout: TabLayout by lazy { requireView().findViewById<TabLayout>(R.id.tabAndPagerFinder_6c1) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_tabbed, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val tb = view.findViewById<Toolbar>(R.id.countDownEditFragment_772)
        (activity as? AppCompatActivity)?.setSupportActionBar(tb)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }
        pager.setAdapter(TabPagerAdapter(childFragmentManager, 2))
        tabLayout.useAccentColor()
        tabLayout.setupWithViewPager(pager)
    }
}
