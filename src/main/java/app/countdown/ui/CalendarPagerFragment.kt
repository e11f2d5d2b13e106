/*
 * Hosts tabbed pages in a ViewPager and, when destroyed, asks each placed time widget to update.
 * The view lookups are lazy and are recreated in onViewCreated. The pager then gets a
 * TabPagerAdapter on the child fragment manager, and the TabLayout is bound to it.
 */
package app.countdown.ui

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.dream.ui3.NoOpStepListener
import nian.so.helper.AppHelpers
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.view.WidgetProviderOfTime

class CalendarPagerFragment : NoOpStepListener() {
    private var pagerLazy = AppHelpers.newLazy { requireView().findViewById<ViewPager>(R.id.view_pager) }
    private var tabLayoutLazy = AppHelpers.newLazy { requireView().findViewById<TabLayout>(R.id.tab_layout) }

    /**
     * Resolves through requireView, so reading it when no view exists throws.
     */
    val pager: ViewPager
    get() = pagerLazy.value

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_pager, container, false)
    }

    /**
     * Sends one UPDATE_TIME broadcast for each WidgetProviderOfTime widget id, carrying that id.
     * With no manager or no ids, nothing is sent.
     */
    override fun onDestroy() {
        super.onDestroy()

        val appContext = requireActivity().applicationContext

        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        val widgetIds =
                appWidgetManager?.getAppWidgetIds(
                        ComponentName(appContext, WidgetProviderOfTime::class.java)
                )
        if (widgetIds != null && widgetIds.isNotEmpty()) {

            for (id in widgetIds) {

                val updateIntent = Intent(appContext, WidgetProviderOfTime::class.java)
                updateIntent.action = "nian.so.widget.UPDATE_TIME"
                updateIntent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        id
                )
                requireActivity().sendBroadcast(updateIntent)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // New lazies are made for each view, so they never return views from an earlier, destroyed
        // view hierarchy.
        pagerLazy = AppHelpers.newLazy { requireView().findViewById<ViewPager>(R.id.view_pager) }
        tabLayoutLazy = AppHelpers.newLazy { requireView().findViewById<TabLayout>(R.id.tab_layout) }
        pager.adapter = TabPagerAdapter(childFragmentManager, 0)
        tabLayoutLazy.value.setupWithViewPager(pager)
    }


}
