package nian.so.book

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookBelmeTraFragmentTest {

    @Test
    fun bookToolPageShowsTheBookWithItsNotes() {
        val store = freshStore()
        val dreamId = 3L
        store.insertDream(Dream().apply { id = dreamId; name = "novel"; tags = "book" })
        for (position in 1L..2L) {
            store.insertStep(Step().apply {
                this.dreamId = dreamId
                type = 710
                createAt = position
                commentCount = position
                content = GsonHelper.getInstance().toJson(StepNoteContent("chapter $position", ""))
            })
        }

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "book")
            .putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is BookBelmeTraFragment)

        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The notes load on the IO dispatcher; the list is refreshed back on the main thread.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter?.itemCount == 3) break
            Thread.sleep(20)
        }
        // Two notes and the empty row for a new note.
        assertEquals(3, list.adapter?.itemCount)
        assertEquals("novel", page.requireView().findViewById<TextView>(R.id.appbar_title).text.toString())
    }
}
