package progress.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.progress.ProgressDreamMenu
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressPagesTest {

    private fun open(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setup()

    private fun fill(view: View, name: String, total: String, unit: String) {
        view.findViewById<EditText>(R.id.editProgressName).setText(name)
        view.findViewById<EditText>(R.id.editProgressTotal).setText(total)
        view.findViewById<EditText>(R.id.editProgressUnit).setText(unit)
    }

    @Test
    fun createPageStoresTheProgressAndCloses() {
        freshStore()
        val controller = open("progressCreate")
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.container) as ProgressEditFragment
        fill(page.requireView(), "Run", "10", "km")
        page.requireView().findViewById<View>(R.id.create_progress).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dream = NianStore.getInstance().queryDreamByTitle("Run")
        assertNotNull(dream)
        assertEquals("progress", dream!!.tags)
        val menu = GsonHelper.getInstance().fromJson(dream.sExt2, ProgressDreamMenu::class.java)
        assertEquals(10L, menu.total)
        assertEquals("km", menu.unit)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun createPageRefusesAProgressWithoutUnit() {
        freshStore()
        val controller = open("progressCreate")
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.container) as ProgressEditFragment
        fill(page.requireView(), "Swim", "10", "")
        page.requireView().findViewById<View>(R.id.create_progress).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(NianStore.getInstance().queryDreamByTitle("Swim"))
        assertTrue(!controller.get().isFinishing)
    }

    @Test
    fun listPageShowsTheStoredProgress() {
        val store = freshStore()
        val menu = ProgressDreamMenu(5, "page", 0, "", false, false, "", false, listOf("read"))
        store.insertDream(Dream().apply {
            name = "Read"
            tags = "progress"
            sExt2 = GsonHelper.getInstance().toJson(menu)
        })

        val page = open("progress").get().supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is ProgressListFragment2)
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list loads on the IO dispatcher and is shown back on the main thread.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter?.itemCount == 1) break
            Thread.sleep(20)
        }
        assertEquals(1, list.adapter?.itemCount)
    }
}
