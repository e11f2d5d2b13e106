/*
 * Two Robolectric tests run markdown features through real views. The first creates a dream
 * through the markdown button of the new-dream dialog and the activity that button starts. The
 * second edits, saves and previews a document file in DocumentActivity. After each user action the
 * tests let queued main-looper work run with idleMain, or poll with waitFor for results that
 * arrive off the main thread, before they check the store, the file or the fragment manager.
 */
package nian.so.markdown

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryAllDream
import nian.so.view.NewDreamDialog
import nian.so.md.DocumentActivity
import nian.so.md.DocumentPreviewFragment
import android.app.Activity
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class MarkdownDreamActivityTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun markdownDreamChosenInTheNewDreamDialogIsStored() {
        // The dream list checked at the end must hold only this test's dream, so the store starts
        // new and empty.
        freshStore()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        NewDreamDialog.instance(host)
        // The dialog can be found by its tag only after the queued main-looper work has run.
        idleMain()
        val dialog = host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog
        dialog.requireView().findViewById<View>(R.id.mdDream).performClick()
        // The click starts an activity instead of creating the dream itself. Robolectric records
        // the intent, and that same intent builds MarkdownDreamActivity so the dialog's extras
        // reach it.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MarkdownDreamActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(MarkdownDreamActivity::class.java, intent).setupLoaded().get()
        idleMain()
        activity.findViewById<EditText>(R.id.txt_newdream_title).setText("notes")
        activity.findViewById<View>(R.id.fab).performClick()
        // Saving finishes asynchronously, so the test polls until the activity finishes. After
        // that the store holds exactly one dream, named "notes" and tagged "markdown".
        waitFor { activity.isFinishing }

        assertEquals(listOf("notes" to "markdown"), NianStore.getInstance().queryAllDream().map { it.name to it.tags })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun documentIsEditedSavedAndPreviewed() {
        // The file is seeded before the activity opens so the editor has content to load.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "note.md").apply { writeText("# hi") }
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, DocumentActivity.newIntent(host, file, false))
            .setupLoaded().get()
        val editor = activity.findViewById<EditText>(R.id.document_edit)
        // The editor is filled only after the file has been read, so its text is polled before the
        // assertion.
        waitFor { editor.text.toString() == "# hi" }
        assertEquals("# hi", editor.text.toString())
        editor.setText("# bye")
        activity.findViewById<View>(R.id.document_save).performClick()
        // The save writes to disk asynchronously, so the file is polled until it holds the edited
        // text.
        waitFor { file.readText() == "# bye" }
        assertEquals("# bye", file.readText())

        activity.findViewById<View>(R.id.document_preview).performClick()
        idleMain()
        // The preview button adds a DocumentPreviewFragment under the tag "preview".
        assertTrue(activity.supportFragmentManager.findFragmentByTag("preview") is DocumentPreviewFragment)
    }
}
