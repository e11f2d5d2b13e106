/*
 * Opens the step-style page through ToolsCenterActivity after storing list_style 2 in the
 * nianuserinfo preferences. It checks that the style store offers ids 1 and 2 with 2 selected, and
 * that the style list and the preview list are bound to that store. It then taps the first style
 * row and waits for style 1 to be written back to the same preference key. The preference is
 * written before the activity is built, so the stored value is in place when the page starts and
 * reads its selection.
 */
package app.dream.ui3

import android.content.Context
import nian.so.setupLoaded
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class ProgressListFragmentTest {

    @Test
    fun stepStylePageShowsBothStylesWithTheStoredOneSelected() {
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the value is already stored when the activity is built
        // on the next line.
        app.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE).edit().putInt("list_style", 2).commit()

        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "stepStyle")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ProgressListFragment
        // The style store is built on the IO dispatcher; the lists are bound once it is back.
        waitFor { page.loaded && page.recyclerView != null }
        assertEquals(listOf(1, 2), page.store.styles.map { it.id })
        assertEquals(listOf(2), page.store.getSelectedId())
        assertEquals(2, page.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // The preview list holds the sample steps of the style store.
        assertEquals(page.store.steps.size, page.stepAdapter.itemCount)

        // Tapping the other style selects and stores it.
        val list = page.recyclerView!!
        // The list is not attached to a measured window here, so it is measured and laid out by
        // hand; without a layout pass, findViewHolderForAdapterPosition(0) returns null and the !!
        // throws.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val prefs = app.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)
        // getInt falls back to 0 while nothing is stored, so the condition stays false until the
        // click's write of 1 lands after performClick returns.
        waitFor { prefs.getInt("list_style", 0) == 1 }
        assertEquals(1, prefs.getInt("list_style", 0))
        // The store's selection must follow the tap as well, moving from 2 to 1.
        assertEquals(listOf(1), page.store.getSelectedId())
    }
}
