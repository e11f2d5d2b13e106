/*
 * Checks that reordering dreams on the "dreamSort" page of ToolsCenterActivity is written back to
 * each dream's sortIndex. The test seeds two dreams with indexes 0 and 1 and waits for the
 * RecyclerView adapter to hold both. It calls the adapter's ItemMoveListener.onItemMove directly
 * instead of simulating a drag, then presses the apply button and reads the dreams back by name.
 */
package app.action

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tag.ItemMoveListener
import nian.so.R
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class SortFragmentTest {

    @Test
    fun draggedOrderIsSavedAsSortIndex() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "first"; sortIndex = 0 })
        store.insertDream(Dream().apply { name = "second"; sortIndex = 1 })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "dreamSort")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SortFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills after the page appears, so its item count is polled before the move.
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)

        // What the drag callback hands on when the first dream is dropped on the second.
        (list.adapter as ItemMoveListener).onItemMove(0, 1)
        assertEquals("保存", page.requireView().findViewById<android.widget.TextView>(R.id.apply).text.toString())
        page.requireView().findViewById<View>(R.id.apply).performClick()
        waitFor {
            // The save and the page closing run one after the other: wait for both.
            store.queryDreamByTitle("first")?.sortIndex == 1 && activity.isFinishing
        }
        // Moving position 0 onto 1 swaps the two: "first" goes from 0 to 1 and "second" from 1 to
        // 0.
        assertEquals(1, store.queryDreamByTitle("first")?.sortIndex)
        assertEquals(0, store.queryDreamByTitle("second")?.sortIndex)
        assertTrue(activity.isFinishing)
    }
}
