/*
 * Tests the book tool, a dream tagged "book" whose notes are steps of type 710. Each test starts
 * from freshStore(), inserts rows, and launches ToolsCenterActivity with the tag and dreamId
 * extras. It then checks four things: the note list, creating a book from the new-dream dialog,
 * writing a note in the editor, and the outline sheet's heading count. Notes load off the main
 * thread, so every check polls through waitFor before asserting.
 */
package nian.so.book

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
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
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import nian.so.model.queryAllDream
import nian.so.model.queryStepByDreamId
import nian.so.view.NewDreamDialog
import java.time.Duration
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

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun bookToolPageShowsTheBookWithItsNotes() {
        val store = freshStore()
        val dreamId = 3L
        store.insertDream(Dream().apply { id = dreamId; name = "novel"; tags = "book" })
        // Inserts two notes with createAt and commentCount set to 1 and 2, titled "chapter 1" and
        // "chapter 2", each with an empty body.
        for (position in 1L..2L) {
            store.insertStep(Step().apply {
                this.dreamId = dreamId
                type = 710
                createAt = position
                commentCount = position
                content = GsonHelper.getInstance().toJson(StepNoteContent("chapter $position", ""))
            })
        }

        // Both extras are read by ToolsCenterActivity: tag "book" with this dreamId is expected to
        // put a BookBelmeTraFragment in R.id.container, which the assertion below checks.
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "book")
            .putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is BookBelmeTraFragment)

        // page is non-null here because the is-check above passed.
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The notes load on the IO dispatcher; the list is refreshed back on the main thread.
        waitFor { list.adapter?.itemCount == 3 }
        // Two notes and the empty row for a new note.
        assertEquals(3, list.adapter?.itemCount)
        assertEquals("novel", page.requireView().findViewById<TextView>(R.id.appbar_title).text.toString())
    }

    /**
     * Hands the shared nian.so.waitFor helper a 100 ms duration, so each call site passes only its
     * condition.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(100), done)

    /**
     * Inserts a book dream with this id and one type-710 note per title, then launches the book
     * page for it. It takes the store from NianStore.getInstance(), so callers run freshStore()
     * first.
     */
    private fun openBook(dreamId: Long, titles: List<String>): ToolsCenterActivity {
        val store = NianStore.getInstance()
        store.insertDream(Dream().apply { id = dreamId; name = "novel"; tags = "book" })
        titles.forEachIndexed { i, title ->
            store.insertStep(Step().apply {
                // Notes get ascending values from their list position: titles at indices 0, 1 and
                // 2 get createAt, updateAt and commentCount of 1, 2 and 3.
                this.dreamId = dreamId; type = 710; createAt = i + 1L; updateAt = createAt; commentCount = i + 1L
                content = GsonHelper.getInstance().toJson(StepNoteContent(title, ""))
            })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "book").putExtra("dreamId", dreamId)
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
    }

    @Test
    fun bookChosenInTheNewDreamDialogIsStoredAsABook() {
        freshStore()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        // Shows the dialog on the host. idleMain lets the fragment transaction run so that
        // findFragmentByTag finds it under "NewDreamDialog".
        NewDreamDialog.instance(host)
        idleMain()
        (host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog)
            .requireView().findViewById<View>(R.id.bookDream).performClick()
        // Clicking the book choice only records the started intent, because Robolectric does not
        // launch activities itself. NewBookActivity is built from that recorded intent.
        val activity = Robolectric.buildActivity(NewBookActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        activity.findViewById<EditText>(R.id.txt_newdream_title).setText("novel")
        activity.findViewById<View>(R.id.fab).performClick()
        // The fab is expected to save the typed title and finish the activity; waiting for
        // isFinishing gives the save time to land.
        waitFor { activity.isFinishing }

        // Exactly one dream must exist afterwards, named "novel" and tagged "book". A second dream
        // or a different tag fails the comparison.
        assertEquals(listOf("novel" to "book"), NianStore.getInstance().queryAllDream().map { it.name to it.tags })
    }

    @Test
    fun newNoteIsWrittenInTheNoteEditor() {
        freshStore()
        // With no notes, the list holds only the empty row for a new note, so that row is row 0.
        val activity = openBook(7L, emptyList())
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as BookBelmeTraFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // rowAt lays the list out on every poll, so the wait ends as soon as the adapter has bound
        // row 0.
        waitFor { list.rowAt(0) != null }
        list.rowAt(0)!!.itemView.findViewById<View>(R.id.create).performClick()
        var editor: DialogFragment? = null
        // The editor is a DialogFragment on the page's child fragment manager. The poll continues
        // until its view exists, so etTitle can be looked up.
        waitFor {
            editor = page.childFragmentManager.findFragmentByTag("BookNoteFragment") as DialogFragment?
            editor?.view != null
        }
        // No save button is pressed: typing the title alone is expected to reach the store.
        editor!!.requireView().findViewById<EditText>(R.id.etTitle).setText("# Part one")
        // Re-queries the store on every call and parses each step's content into its note title,
        // so the wait below sees new writes.
        val titles = { NianStore.getInstance().queryStepByDreamId(7L).map { it.content.getNoteContent().title } }
        waitFor { titles() == listOf("# Part one") }

        assertEquals(listOf("# Part one"), titles())
    }

    @Test
    fun outlineListsTheHeadingsOfTheChosenLevel() {
        freshStore()
        // Three notes: a heading marked with one # sign, a heading marked with two, and a plain
        // line.
        val activity = openBook(8L, listOf("# Part", "## Chapter", "plain"))
        idleMain()
        // The menu_list item opens the outline bottom sheet, found on the activity's fragment
        // manager under its class name.
        shadowOf(activity).clickMenuItem(R.id.menu_list)
        var outline: BookOutlineBottomSheetFragment? = null
        // The count label must report a single entry: of the three titles, only the heading at the
        // level the sheet starts on is counted.
        waitFor {
            outline = activity.supportFragmentManager.findFragmentByTag("BookOutlineBottomSheetFragment") as BookOutlineBottomSheetFragment?
            outline?.view?.findViewById<TextView>(R.id.historyCount)?.text?.toString() == "共 1 条"
        }
        assertEquals("共 1 条", outline!!.requireView().findViewById<TextView>(R.id.historyCount).text.toString())
    }
}

/** Lays the list out at a phone's size (a page inside a pager may not be laid out yet) and gives the row at [position]. */
private fun RecyclerView.rowAt(position: Int): RecyclerView.ViewHolder? {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    // Returns null while the position has no bound holder after layout; callers poll on that.
    return findViewHolderForAdapterPosition(position)
}
