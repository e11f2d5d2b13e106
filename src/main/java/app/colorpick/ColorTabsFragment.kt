/*
 * Hosts two swipeable pages, the colour library and the custom colour set, under a tab bar.
 * onViewCreated builds the page list and hands it to DreamStepsPagerAdapter. It then attaches a
 * TabLayoutMediator that labels each tab by its position, so the order of stageViews must match
 * the labels.
 */
package app.colorpick

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nian.so.event.NianLongEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.clock.edit.DreamStepsPagerAdapter
import app.dream.ui3.NoOpStepListener

class ColorTabsFragment : NoOpStepListener() {
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nian_dream_content_with_table_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate until onDestroy; EventBus refuses to register a class that has
        // no @Subscribe method.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        event.type
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pagerView = requireView().findViewById<ViewPager2>(R.id.materialViewpager)!!
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)!!
        val stageViews: MutableList<NoOpStepListener> = ArrayList()
        stageViews.add(ColorLibraryFragment())
        stageViews.add(CustomColorSetFragment())

        // With only two pages, a limit of 2 keeps both created, so the custom page stays alive and
        // subscribed to its events while the library page is shown.
        pagerView.offscreenPageLimit = 2
        pagerView.adapter = DreamStepsPagerAdapter(this, stageViews, 1)
        val mediator = TabLayoutMediator(
                tabLayout, pagerView
        ) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = "颜色集"
                }
                1 -> {
                    tab.text = "自定义"
                }
            }
        }
        mediator.attach()
    }
}
