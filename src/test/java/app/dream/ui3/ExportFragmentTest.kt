/*
 * Exercises the whole export flow from the backup page of the tools screen. A dream with one step
 * is stored first. The page's optimize button then opens the export choice sheet, whose export-all
 * item opens an order dialog, and that dialog's positive button starts the export. The test waits
 * for the hint view to turn invisible before it reads the written file. That Markdown file is
 * found in the save directory by its "export_" prefix and "_read.md" suffix, and it must hold the
 * dream's heading, its description line and the step's text.
 */
package app.dream.ui3

import android.content.DialogInterface
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.time.Duration
import nian.so.R
import nian.so.helper.getSaveDir
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExportFragmentTest {

    /**
     * Shadows the shared waitFor with a 20 ms step, so every wait in this class polls at that
     * interval.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(20), done)

    @Test
    fun exportAllWritesEachDreamWithItsStepsToAFile() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read"; desc = "books" })
        // The id is read back from the store because the inserted Dream sets none, and the step
        // needs it to link to the dream.
        val dream = store.queryDreamByTitle("read")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = 1_700_000_000L })

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "setting_backup")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // Checks the label of the backup page's button so the test knows it is on the expected
        // layout before clicking buttons by id.
        assertEquals("帮助文档", activity.findViewById<TextView>(R.id.btn_sync).text.toString())
        activity.findViewById<View>(R.id.btn_optimize).performClick()
        idleMain()
        // The choice sheet: "export all" asks for the order.
        val choice = activity.supportFragmentManager.findFragmentByTag("ExportSelectDialog")!!
        assertEquals("全部导出", choice.requireView().findViewById<TextView>(R.id.iv_start).text.toString())
        choice.requireView().findViewById<View>(R.id.iv_start).performClick()
        idleMain()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val hint = activity.findViewById<View>(R.id.hint)
        // The hint turning invisible is the test's only signal that writing has finished; a
        // directory listed earlier could still lack the file.
        waitFor { hint.visibility == View.INVISIBLE }
        // single throws if zero or more than one file matches the prefix and the dream-name
        // suffix.
        val file = File(getSaveDir()).listFiles()!!.single { it.name.startsWith("export_") && it.name.endsWith("_read.md") }
        val text = file.readText()
        // The file text is passed as the assertion message, so a failure prints the whole export.
        assertTrue(text, text.contains("## 「read」"))
        assertTrue(text, text.contains("### 简介: books"))
        assertTrue(text, text.contains("page 1"))
    }
}
