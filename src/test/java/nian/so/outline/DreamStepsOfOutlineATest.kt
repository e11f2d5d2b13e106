/*
 * Drives the outline screen under Robolectric against a fresh store that holds one dream tagged
 * "outline", and checks the stored steps after each UI action. Tests seed type-705 steps through
 * item, open the screen through open, pick a row with select and add entries through add. add
 * fills the add dialog and then waits until the store and the list agree. outline reads the store
 * back as title/level pairs in index order, so assertions compare the outline's stored shape
 * rather than what the rows show.
 */
package nian.so.outline

import android.app.Activity
import nian.so.idleMain
import nian.so.setupLoaded
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllDream
import nian.so.model.queryStepByDreamId
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.nian.so.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DreamStepsOfOutlineATest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    private var dreamId = -1L

    @Before
    fun setUp() {
        // The selection is reset on OutlineAdapter itself, not on an instance, so it is cleared
        // before each test and a row picked in one test does not carry into the next.
        OutlineAdapter.updateSelectedIndex(-1)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "plan"; tags = "outline"; sExt2 = "" })
        // The dream is read back by name because its id is assigned by the store on insert.
        dreamId = store.queryAllDream().first { it.name == "plan" }.id
    }

    /**
     * Passes a fixed 100 ms duration to the shared waitFor helper.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(100), done)

    /**
     * Seeds one outline entry as a type-705 step whose content is a Gson-serialised
     * ContentOfOutline. createAt is offset by index, so index 2 gives 1700000002, and updateAt is
     * set to the same value.
     */
    private fun item(title: String, index: Int, level: Int = 0) = NianStore.getInstance().insertStep(Step().apply {
        dreamId = this@DreamStepsOfOutlineATest.dreamId; type = 705; createAt = 1700000000L + index; updateAt = createAt
        content = GsonHelper.getInstance().toJson(ContentOfOutline(index = index, title = title, level = level))
    })

    private fun open(): DreamStepsOfOutlineA {
        // A plain host Activity is built only to supply the context that newIntent needs.
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        return Robolectric.buildActivity(DreamStepsOfOutlineA::class.java, DreamStepsOfOutlineA.newIntent(host, dreamId, null))
            .setupLoaded().get()
    }

    /**
     * Order comes from each entry's stored index, not from query order, so a move or insert shows
     * up as a change in the returned list.
     */
    private fun outline() = NianStore.getInstance().queryStepByDreamId(dreamId)
        .map { it.getContentOfOutline() }.sortedBy { it.index }.map { it.title to it.level }

    private fun select(activity: DreamStepsOfOutlineA, position: Int) {
        // The row is polled for because the list fills after the activity starts. If it never
        // appears, the assertion message reports the adapter's item count and whether the activity
        // is closing.
        waitFor { activity.recyclerView.rowAt(position) != null }
        val row = activity.recyclerView.rowAt(position)
        org.junit.Assert.assertNotNull("rows ${activity.recyclerView.adapter?.itemCount}, closing ${activity.isFinishing}", row)
        row!!.itemView.findViewById<View>(R.id.parentLayout).performClick()
    }

    /**
     * Each call presses one of the insert buttons and waits for the dialog tagged
     * "AddOutlineFragment" to have a view before typing into it.
     */
    private fun add(activity: DreamStepsOfOutlineA, button: Int, title: String) {
        activity.findViewById<View>(button).performClick()
        var dialog: DialogFragment? = null
        waitFor {
            dialog = activity.supportFragmentManager.findFragmentByTag("AddOutlineFragment") as DialogFragment?
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<EditText>(R.id.outline_title).setText(title)
        dialog!!.requireView().findViewById<View>(R.id.outline_submit).performClick()
        // The wait needs both the new title in the store and an adapter count equal to the stored
        // count, so that later assertions and selections see the list already refreshed.
        waitFor { outline().any { it.first == title } && activity.recyclerView.adapter?.itemCount == outline().size }
    }

    @Test
    fun itemAndItsIndentedChildAreInserted() {
        val activity = open()
        // Nothing is selected, because setUp reset the selection, so the first entry lands at
        // level 0.
        add(activity, R.id.outline_insert_under, "first")
        assertEquals(listOf("first" to 0), outline())

        select(activity, 0)
        // With "first" selected, insert_below stores the new entry one level deeper, at level 1.
        add(activity, R.id.outline_insert_below, "child")
        assertEquals(listOf("first" to 0, "child" to 1), outline())
        assertEquals(2, activity.recyclerView.adapter?.itemCount)
    }

    @Test
    fun childInsertedBelowTheFirstOfTwoItemsStandsBetweenThem() {
        item("a", 0)
        item("b", 1)
        val activity = open()
        select(activity, 0)
        add(activity, R.id.outline_insert_below, "child")
        // Indexes are compared by title through a map, so the query's own order does not matter.
        // The child takes index 1 and "b" shifts from 1 to 2.
        val places = NianStore.getInstance().queryStepByDreamId(dreamId).map { it.getContentOfOutline() }.associate { it.title to it.index }
        assertEquals(mapOf("a" to 0, "child" to 1, "b" to 2), places)
    }

    @Test
    fun itemMovedUpPastASiblingWithAChildKeepsItsNewPlace() {
        // "b" is a level-1 child of "a". Moving "c" up from row 2 has to pass the whole group of
        // "a" and "b", which gives the order c, a, b with "b" still at level 1.
        item("a", 0)
        item("b", 1, level = 1)
        item("c", 2)
        val activity = open()
        select(activity, 2)
        activity.findViewById<View>(R.id.outline_move_up).performClick()
        waitFor { outline().map { it.first } == listOf("c", "a", "b") }
        assertEquals(listOf("c" to 0, "a" to 0, "b" to 1), outline())
    }

    @Test
    fun itemFoldsItsChildAndUnfoldsItAgain() {
        item("a", 0)
        item("b", 1, level = 1)
        val activity = open()
        // Reads showTitle of the child "b" straight from the store after each toggle.
        val childShown = { NianStore.getInstance().queryStepByDreamId(dreamId).map { it.getContentOfOutline() }.first { it.title == "b" }.showTitle }
        val expand = {
            waitFor { activity.recyclerView.rowAt(0) != null }
            activity.recyclerView.rowAt(0)!!.itemView.findViewById<View>(R.id.expandChild).performClick()
        }
        // The first click on row 0's expandChild hides the child, and the second click shows it
        // again.
        expand()
        waitFor { !childShown() }
        assertEquals(false, childShown())

        expand()
        waitFor { childShown() }
        assertEquals(true, childShown())
    }

    @Test
    fun selectedItemMovesUpAndIsDeleted() {
        item("a", 0)
        item("b", 1)
        val activity = open()
        select(activity, 1)
        activity.findViewById<View>(R.id.outline_move_up).performClick()
        // After the move, "b" sits at row 0, so row 0 is the one selected for deletion.
        waitFor { outline().map { it.first } == listOf("b", "a") }
        assertEquals(listOf("b", "a"), outline().map { it.first })

        select(activity, 0)
        activity.findViewById<View>(R.id.outline_delete).performClick()
        // The delete button opens a confirmation AlertDialog, which is confirmed with its positive
        // button before polling for the store to shrink to one entry.
        idleMain()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { outline().size == 1 }
        assertEquals(listOf("a"), outline().map { it.first })
    }
}

/** Lays the list out at a phone's size (a page inside a pager may not be laid out yet) and gives the row at [position]. */
private fun RecyclerView.rowAt(position: Int): RecyclerView.ViewHolder? {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    // Returns null when no holder is bound at that position after this layout. Callers poll on
    // that null until the adapter has the row.
    return findViewHolderForAdapterPosition(position)
}
