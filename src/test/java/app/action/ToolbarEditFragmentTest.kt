/*
 * Checks the step-toolbar editor (tag "stepToolbar"): with a fresh store the list shows nine
 * tools, and unchecking one and submitting stores the toolbar config with that tool hidden.
 */
package app.action

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.freshStore
import nian.so.model.queryGlobalConfig
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ToolbarEditFragmentTest {

    @Test
    fun uncheckedToolIsHiddenInTheStoredToolbar() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "stepToolbar")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ToolbarEditFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Waiting for the holder at position 2 makes sure that row is laid out before its checkbox
        // is clicked.
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        assertEquals(9, list.adapter?.itemCount)

        (list.findViewHolderForAdapterPosition(2) as TagItemHolder).checkBox.performClick()
        page.requireView().findViewById<View>(R.id.submit_button).performClick()
        waitFor { activity.isFinishing }
        val shown = store.queryGlobalConfig().stepToolbarConfig.map { it.show }
        // Only the third entry, the one clicked at position 2, turns false; the other eight stay
        // true, so a fresh store starts with all nine shown.
        assertEquals(listOf(true, true, false, true, true, true, true, true, true), shown)
    }
}
