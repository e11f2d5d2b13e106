/*
 * Covers two things. The recent page must drop a deleted dream when it refreshes. The outline
 * screen's move-up and delete controls must keep the right order. outline() resets
 * OutlineAdapter's shared selection and cursor-move state, seeds one outline dream with one step
 * per row and opens the outline activity. titles() reads the order back from the store by each
 * step's index. moveUp taps a row, then the move-up button. Assertions wait for the stored order,
 * and in one test also the activity's data list.
 */
package nian.so

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.RecyclerView
import nian.so.bubble.BubbleActivity
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteDream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllDream
import nian.so.model.queryStepByDreamId
import nian.so.money.StepMoneyContent
import nian.so.outline.ContentOfOutline
import nian.so.outline.DreamStepsOfOutlineA
import nian.so.outline.OutlineAdapter
import nian.so.outline.getContentOfOutline
import nian.so.recent.RecentFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import sa.nian.so.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecentRefreshAndOutlineMoveTest {

    @Test
    fun aDreamDeletedSinceTheLastLoadLeavesTheRecentPageOnRefresh() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; tags = "money" })
        store.insertStep(Step().apply {
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 12.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val activity = Robolectric.buildActivity(BubbleActivity::class.java).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv3)
        waitFor { list.adapter?.itemCount == 1 }

        NianStore.getInstance().deleteDream(9L)
        // findFragment gives the fragment that owns the list, whose refresh is then called
        // directly.
        list.findFragment<RecentFragment>().onRefresh()

        waitFor { list.adapter?.itemCount == 0 }
        assertEquals(0, list.adapter?.itemCount)
    }

    private fun outline(vararg rows: Pair<String, Int>): DreamStepsOfOutlineA {
        // The selected index and cursor-move mode are set on the class rather than on an adapter
        // instance. They are reset so one test's selection cannot carry into the next.
        OutlineAdapter.updateSelectedIndex(-1)
        OutlineAdapter.updateCursorMoveMode(false)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "plan"; tags = "outline"; sExt2 = "" })
        // The dream is inserted without an id, so it is found again by name.
        val dreamId = store.queryAllDream().first { it.name == "plan" }.id
        rows.forEachIndexed { index, (title, level) ->
            store.insertStep(Step().apply {
                // Each row gets a createAt one second later than the row before it.
                this.dreamId = dreamId; type = 705; createAt = 1700000000L + index; updateAt = createAt
                // The row's position becomes its index, and level sets its nesting under the row
                // above it.
                content = GsonHelper.getInstance().toJson(ContentOfOutline(index = index, title = title, level = level))
            })
        }
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setupLoaded().get()
        // newIntent needs a context, so a plain activity is built to supply one.
        return Robolectric.buildActivity(DreamStepsOfOutlineA::class.java, DreamStepsOfOutlineA.newIntent(host, dreamId, null))
            .setupLoaded().get()
    }

    /**
     * Sorting by the stored index gives the outline order, whatever order the store returns steps
     * in.
     */
    private fun DreamStepsOfOutlineA.titles() = NianStore.getInstance().queryStepByDreamId(dreamId)
        .map { it.getContentOfOutline() }.sortedBy { it.index }.map { it.title }

    /** Taps the row, then move up; [settle] lets the 300 ms debounce hand the move on before anything else is tapped. */
    private fun DreamStepsOfOutlineA.moveUp(position: Int?, settle: Boolean = false) {
        // A null position taps no row, so move-up is pressed with nothing selected.
        if (position != null) {
            // Waits until the row exists after a layout, then taps its parent layout to select it.
            waitFor(Duration.ofMillis(100)) { recyclerView.rowAt(position) != null }
            recyclerView.rowAt(position)!!.itemView.findViewById<View>(R.id.parentLayout).performClick()
        }
        findViewById<View>(R.id.outline_move_up).performClick()
        if (settle) {
            // A wall-clock sleep of 1000 ms, more than the 300 ms debounce, is followed by
            // idleMain.
            Thread.sleep(1000)
            idleMain()
        }
    }

    @Test
    fun moveUpWithNoRowSelectedLeavesTheMoveButtonWorking() {
        val activity = outline("a" to 0, "b" to 0)
        activity.moveUp(null, settle = true)
        activity.moveUp(1)
        waitFor(Duration.ofMillis(100)) { activity.titles() == listOf("b", "a") }
        assertEquals(listOf("b", "a"), activity.titles())
    }

    @Test
    fun theFirstChildStaysUnderItsParentWhenMovedUp() {
        // b is the first child of a. Moving it up must keep the order a, b, c. Then moving c, at
        // row 2, up must give a, c, b.
        val activity = outline("a" to 0, "b" to 1, "c" to 1)
        activity.moveUp(1, settle = true)
        activity.moveUp(2)
        waitFor(Duration.ofMillis(100)) { activity.titles() == listOf("a", "c", "b") }
        assertEquals(listOf("a", "c", "b"), activity.titles())
    }

    @Test
    fun afterTheFirstRowIsDeletedTheLastStillMovesUp() {
        // After a is deleted, the store holds b and c. Moving c, now at row 1, up must give c, b
        // in both the shown data and the store.
        val activity = outline("a" to 0, "b" to 0, "c" to 0)
        waitFor(Duration.ofMillis(100)) { activity.recyclerView.rowAt(0) != null }
        activity.recyclerView.rowAt(0)!!.itemView.findViewById<View>(R.id.parentLayout).performClick()
        // Delete acts on the row selected by the tap above and asks for confirmation.
        activity.findViewById<View>(R.id.outline_delete).performClick()
        idleMain()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(Duration.ofMillis(100)) { activity.titles() == listOf("b", "c") }

        activity.moveUp(1)
        // The activity's in-memory rows are checked alongside the stored order, so both must show
        // the move.
        val shown = { activity.data.map { it.contentOfOutline.title } }
        waitFor(Duration.ofMillis(100)) { shown() == listOf("c", "b") && activity.titles() == listOf("c", "b") }
        assertEquals(listOf("c", "b"), shown())
        assertEquals(listOf("c", "b"), activity.titles())
    }
}

/** Lays the list out at a phone's size and gives the row at [position]. */
private fun RecyclerView.rowAt(position: Int): RecyclerView.ViewHolder? {
    // Layout runs on every call, so rows added or moved since the last call get views before the
    // lookup.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    // Returns null when no laid-out row holds that adapter position.
    return findViewHolderForAdapterPosition(position)
}
