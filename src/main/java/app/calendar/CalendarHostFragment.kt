/*
 * Hosts the calendar screens in a tabbed ViewPager2 under the fragment's own toolbar, which
 * becomes the action bar when the activity is an AppCompatActivity. Swiping is turned off, so the
 * pager moves only when code sets its page; tab selections go to a TabListener and page changes to
 * a PageChangeDispatcher, both holding this fragment.
 */
package app.calendar

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.adapter.ClickDispatcher
import app.dream.ui3.NoOpStepListener
import app.habit.ui.PageChangeDispatcher
import app.ui.TabListener
import com.google.android.material.tabs.TabLayout
import nian.so.helper.useAccentColor

class CalendarHostFragment : NoOpStepListener() {

    private val pageChangeCallback = TabListener(3, this)

    /**
     * Lets other classes reach the pager; the JvmName on the property avoids a getter clash with
     * this function.
     */
    fun getViewPager() = viewPager

    /**
     * Looked up from the current view because the view exists only after onCreateView, so touching these earlier throws.
     */
    @get:JvmName("viewPagerLazy") val viewPager: ViewPager2 get() = requireView().findViewById<ViewPager2>(R.id.view_pager)

    val tabLayout: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tab_layout)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar_host, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).let {
            (activity as? AppCompatActivity)?.setSupportActionBar(it)

            (activity as? AppCompatActivity)?.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                title = ""
            }
        }

        view.findViewById<View>(R.id.openCategory).setOnClickListener(ClickDispatcher(19, this))

        viewPager.setAdapter(PagerAdapter(this))
        viewPager.setUserInputEnabled(false)
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3)

        tabLayout.useAccentColor()
        tabLayout.addOnTabSelectedListener(pageChangeCallback)

        viewPager.registerOnPageChangeCallback(PageChangeDispatcher(2, this))
    }
}
