/*
 * Presses the recent-settings button on BubbleActivity and checks that the started intent carries
 * the tag "recent". It then opens ToolsCenterActivity with that intent, reorders the page's list
 * through the touch callback and submits. The saved recent-dreams config must keep the new order.
 */
package nian.so.recent

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.bubble.BubbleActivity
import nian.so.model.freshStore
import nian.so.model.queryGlobalConfig
import nian.so.tag.TagListItemTouchCallBack
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class RecentSettingFragmentTest {

    @Test
    fun recentSettingsButtonOpensTheOrderPageWhichSavesTheDraggedOrder() {
        val store = freshStore()
        val bubble = Robolectric.buildActivity(BubbleActivity::class.java).setupLoaded().get()
        idleMain()
        bubble.findViewById<View>(R.id.recentSetting).performClick()
        // The click starts an activity rather than opening a fragment in place, so the intent is
        // taken from the shadow and replayed.
        val intent = shadowOf(bubble).nextStartedActivity
        assertEquals("recent", intent.getStringExtra("tag"))

        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as RecentSettingFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        // The order page lists six entries.
        assertEquals(6, list.adapter?.itemCount)

        // What the drag callback hands on when the first entry is dropped on the second.
        (list.adapter as TagListItemTouchCallBack.OnItemTouchListener).onMove(0, 1)
        page.requireView().findViewById<View>(R.id.submit).performClick()
        waitFor { activity.isFinishing }
        // The types start as 0 to 5 in order. Moving entry 0 onto 1 swaps them, which saves 1, 0,
        // 2, 3, 4, 5.
        assertEquals(listOf(1, 0, 2, 3, 4, 5), store.queryGlobalConfig().recentDreamsConfig.map { it.type })
    }
}
