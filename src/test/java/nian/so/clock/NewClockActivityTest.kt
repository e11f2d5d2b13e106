/*
 * Checks that the clock (timer) form stores its dream and closes. The first test fills a new form
 * and checks the stored dream's tags and description. The second test edits an existing clock
 * dream. A name owned by another dream must leave the form open with nothing changed. A free name
 * must update the same row and keep its menu JSON. Each test marks external storage as mounted and
 * calls freshStore() before the activity is built.
 */
package nian.so.clock

import android.os.Environment
import nian.so.setupLoaded
import android.widget.EditText
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class NewClockActivityTest {

    @Test
    fun savingANamedTimerStoresAClockDreamAndCloses() {
        // Robolectric reports external storage as mounted, so any storage-state check in the
        // activity sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The returned store goes unused here, because later reads go through
        // NianStore.getInstance().
        freshStore()
        val activity = Robolectric.buildActivity(NewClockActivity::class.java).setupLoaded().get()
        activity.findViewById<EditText>(R.id.add_dream_name).setText("focus")
        activity.findViewById<EditText>(R.id.add_dream_content).setText("deep work only")
        activity.findViewById<android.view.View>(R.id.add_dream_confirm).performClick()
        // Saving runs asynchronously, so the test polls until the activity starts finishing
        // instead of asserting right after the click.
        waitFor { activity.isFinishing }

        val dream = NianStore.getInstance().queryDreamByTitle("focus")!!
        // A dream saved from this form is tagged "clock", which is what sets it apart from other
        // dreams.
        assertEquals("clock", dream.tags)
        assertEquals("deep work only", dream.desc)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editingATimerRefusesAnotherDreamsNameAndSavesAFreeOneOnTheSameDream() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // The menu JSON sits in sExt2, and the last assertion checks that its colour survives the
        // rename.
        val menu = nian.so.helper.GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3"))
        store.insertDream(nian.so.model.Dream().apply { name = "focus"; tags = "clock"; sExt2 = menu })
        store.insertDream(nian.so.model.Dream().apply { name = "diary" })
        val dream = store.queryDreamByTitle("focus")!!
        // Passing dreamId opens the form in edit mode on the "focus" dream instead of as a blank
        // form.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewClockActivity::class.java)
            .putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(NewClockActivity::class.java, intent).setupLoaded().get()
        // Waiting for the loaded flag makes sure the existing name is filled in before it is read.
        waitFor { activity.loaded }
        val name = activity.findViewById<EditText>(R.id.add_dream_name)
        assertEquals("focus", name.text.toString())

        // "diary" already belongs to the second dream inserted above.
        name.setText("diary")
        activity.findViewById<android.view.View>(R.id.add_dream_confirm).performClick()
        // A refused save leaves the form open, so the test waits for loaded again instead of
        // waiting for the activity to finish.
        waitFor { activity.loaded }
        // "focus" still resolves to the same id, so the clashing name was not written.
        assertEquals(dream.id, NianStore.getInstance().queryDreamByTitle("focus")!!.id)
        assertTrue(!activity.isFinishing)

        // This name is free, so the save goes through, and the same dream id must come back under
        // the new title.
        name.setText("deep work")
        activity.findViewById<android.view.View>(R.id.add_dream_confirm).performClick()
        waitFor { activity.isFinishing }
        val saved = NianStore.getInstance().queryDreamByTitle("deep work")!!
        assertEquals(dream.id, saved.id)
        // The edit rewrote the name but kept the stored menu, so its colour still parses as
        // "#2196F3".
        assertEquals("#2196F3", app.habit.ui.HabitReminderUtils.parseMenu(saved.sExt2).color)
        assertTrue(activity.isFinishing)
    }
}
