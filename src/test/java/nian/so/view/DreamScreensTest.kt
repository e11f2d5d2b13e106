package nian.so.view

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.StepItemHolder
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.nian.so.R
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class DreamScreensTest {

    /**
     * These are getters, not fields, so each use reads the current application and store instance,
     * and tests that call freshStore() see the store it set up.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = NianStore.getInstance()

    /**
     * The id comes back through a title lookup, so dream names must differ within one test.
     */
    private fun dream(name: String, tags: String? = null): Long {
        store.insertDream(Dream().apply { this.name = name; this.tags = tags })
        return store.queryDreamByTitle(name)!!.id
    }

    private fun step(dreamId: Long, content: String, createAt: Long, type: Int = 0) {
        store.insertStep(Step().apply {
            this.dreamId = dreamId; this.content = content; this.createAt = createAt; updateAt = createAt
            this.type = type
        })
    }

    /**
     * Handles both the AndroidX and the platform AlertDialog. Any other latest dialog, or none, is
     * passed over without a click. Idling the main looper afterwards lets the click's handlers run
     * before the caller checks anything.
     */
    private fun clickPositive() {
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(android.app.Dialog.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(android.app.Dialog.BUTTON_POSITIVE).performClick()
        }
        idleMain()
    }

    @Test
    fun normalDreamOpensOnItsStepsPageAndBackGoesFromCalendarToSteps() {
        freshStore()
        val dreamId = dream("run")
        val intent = Intent(app, DreamStepsA::class.java).putExtra("dreamId", dreamId).putExtra("come4", "")
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, intent).setupLoaded().get()
        waitFor { activity.pager.adapter != null }
        assertEquals(2, activity.pager.adapter!!.itemCount)
        assertEquals(1, activity.pager.currentItem)

        // The pager opens on page 1 of two. Going to page 0 first gives the back press a page to
        // return from, and back lands on page 1 instead of closing the screen.
        activity.pager.setCurrentItem(0, false)
        activity.onBackPressed()
        assertEquals(1, activity.pager.currentItem)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aTodoItemWithAPictureShowsItInItsStrip() {
        freshStore()
        val dreamId = dream("shop", "todo")
        store.insertStep(Step().apply {
            this.dreamId = dreamId; content = "milk"; createAt = 1_700_000_000L; updateAt = createAt; type = 101
            // A JSON array with one path, so the item's picture strip should hold exactly one
            // child.
            images = "[\"/sdcard/a.png\"]"
        })
        val intent = Intent(app, DreamStepsOfTodoActivity::class.java).putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(DreamStepsOfTodoActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.todoWraps.size == 1 }
        val list = activity.findViewById<RecyclerView>(R.id.steps_rv)
        // measure(0, 0) passes unspecified specs. Together with the following layout, the list
        // binds its visible rows so holders can be looked up by position.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val strip = (list.findViewHolderForAdapterPosition(0) as StepItemHolder).recycler
        // The inner strip is a list of its own and needs its own measure and layout before it has
        // children.
        strip.measure(0, 0)
        strip.layout(0, 0, 1080, 300)
        assertEquals(1, strip.childCount)
    }

    @Test
    fun todoChecklistAddsChecksAndDeletesItems() {
        freshStore()
        val dreamId = dream("shop", "todo")
        step(dreamId, "milk", 1_700_000_000L, 101)
        val intent = Intent(app, DreamStepsOfTodoActivity::class.java).putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(DreamStepsOfTodoActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.todoWraps.size == 1 }

        // A long press on the add button opens the multi-line sheet; its confirm adds each line.
        activity.fab.performLongClick()
        idleMain()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<app.step.edit.TextPreviewFragment>().single()
        // Two lines of text become two new steps, giving three together with milk.
        sheet.editText.setText("eggs\nbread")
        sheet.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { store.queryAllStepByDreamId(dreamId).size == 3 }
        assertEquals(setOf("milk", "eggs", "bread"), store.queryAllStepByDreamId(dreamId).map { it.content }.toSet())

        val list = activity.findViewById<RecyclerView>(R.id.steps_rv)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Positions are looked up by content because the test does not fix the list's order.
        val milk = activity.todoWraps.indexOfFirst { it.step.content == "milk" }
        (list.findViewHolderForAdapterPosition(milk) as StepItemHolder).checkBox.performClick()
        // Checking the box rewrites the step's type from 101 to 102 in the store.
        waitFor { store.queryAllStepByDreamId(dreamId).single { it.content == "milk" }.type == 102 }
        assertEquals(102, store.queryAllStepByDreamId(dreamId).single { it.content == "milk" }.type)

        // Unchecking a done item asks first, then makes it undone again. The list shows it as done once it reloads.
        var done: app.dream.ui3.DreamViewHolder? = null
        // A checked row is bound to a DreamViewHolder once the list reloads, and until then the
        // safe cast gives null. So each try lays the list out again and looks the row up afresh.
        waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            val milkAt = activity.todoWraps.indexOfFirst { it.step.content == "milk" }
            done = list.findViewHolderForAdapterPosition(milkAt) as? app.dream.ui3.DreamViewHolder
            done != null
        }
        done!!.checkBox.performClick()
        // The confirm dialog must be accepted before the type goes back to 101.
        clickPositive()
        waitFor { store.queryAllStepByDreamId(dreamId).single { it.content == "milk" }.type == 101 }
        assertEquals(101, store.queryAllStepByDreamId(dreamId).single { it.content == "milk" }.type)

        val eggs = activity.todoWraps.indexOfFirst { it.step.content == "eggs" }
        // The delete dialog is opened directly by position and then confirmed.
        activity.showDeleteDialog(eggs)
        clickPositive()
        waitFor { store.queryAllStepByDreamId(dreamId).none { it.content == "eggs" } }
        assertEquals(setOf("milk", "bread"), store.queryAllStepByDreamId(dreamId).map { it.content }.toSet())
    }

    /**
     * Two plain steps are checked and merged. After confirming, the dream holds a single step
     * whose text is first then second with a blank line between.
     */
    @Test
    fun mergePartJoinsTheCheckedStepsIntoOneNewStep() {
        freshStore()
        val dreamId = dream("notes")
        step(dreamId, "first", 1_700_000_000L)
        step(dreamId, "second", 1_700_000_100L)
        val intent = Intent(app, DreamMergePartActivity::class.java)
            .putExtra("DREAM_TITLE", "notes").putExtra("DREAM_ID", dreamId)
        val activity = Robolectric.buildActivity(DreamMergePartActivity::class.java, intent).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.mergePartSteps)
        waitFor { activity.stepItems.size == 2 }
        checkRow(list, 0)
        checkRow(list, 1)
        activity.findViewById<View>(R.id.mergePartMerge).performClick()
        clickPositive()
        waitFor { store.queryAllStepByDreamId(dreamId).size == 1 }
        assertEquals("first\n\nsecond", store.queryAllStepByDreamId(dreamId).single().content)
    }

    /**
     * Lays the list out so the row's holder exists, taps its moreView to check the row, and idles
     * so the change is applied before the next step.
     */
    private fun checkRow(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(position) as app.dream.ui3.StepViewHolder).moreView.performClick()
        idleMain()
    }

    /**
     * With the money type, the target list leaves out both the source wallet and the untagged
     * notes, leaving only cash. A 401 step's JSON is shown as an amount and a date, and moving it
     * keeps its type.
     */
    @Test
    fun mergePartOfAnAccountBookShowsAmountsAndMovesOnlyIntoAccountBooks() {
        freshStore()
        val wallet = dream("wallet", "money")
        val cash = dream("cash", "money")
        dream("notes")
        // type 0 in this JSON is shown with the 支出 label, followed by the value and createTime
        // lines checked below.
        step(wallet, "{\"type\":0,\"value\":12.5,\"createTime\":\"2023-11-14\"}", 1_700_000_000L, 401)
        val intent = Intent(app, DreamMergePartActivity::class.java)
            .putExtra("DREAM_TITLE", "wallet").putExtra("DREAM_ID", wallet).putExtra("type", "money")
        val activity = Robolectric.buildActivity(DreamMergePartActivity::class.java, intent).setupLoaded().get()
        val steps = activity.findViewById<RecyclerView>(R.id.mergePartSteps)
        waitFor { activity.stepItems.size == 1 && activity.dreamItems.isNotEmpty() }
        assertEquals(listOf("cash"), activity.dreamItems.map { it.dream.name })
        checkRow(steps, 0)
        // Laid out again after the check so the first row's view is current before its text is
        // read.
        steps.layout(0, 0, 1080, 1920)
        assertEquals("支出: 12.5\n时间: 2023-11-14\n", (steps.getChildAt(0).findViewById<android.widget.TextView>(R.id.clockStatsRefresh_745)).text.toString())
        val dreams = activity.findViewById<RecyclerView>(R.id.mergePartDreams)
        dreams.measure(0, 0)
        dreams.layout(0, 0, 1080, 1920)
        // Tapping the only target row selects cash for the move.
        dreams.getChildAt(0).performClick()
        idleMain()
        activity.findViewById<View>(R.id.mergePartMove).performClick()
        clickPositive()
        waitFor { store.queryAllStepByDreamId(cash).size == 1 }
        assertEquals(401, store.queryAllStepByDreamId(cash).single().type)
    }

    /**
     * The target list shows the one other dream. Tapping it and merging with confirmation moves
     * every step across and leaves the source empty.
     */
    @Test
    fun mergeMovesAllStepsIntoTheCheckedDream() {
        freshStore()
        val from = dream("old")
        val into = dream("new")
        step(from, "a", 1_700_000_000L)
        val intent = Intent(app, DreamMergeActivity::class.java)
            .putExtra("DREAM_TITLE", "old").putExtra("DREAM_ID", from)
        val activity = Robolectric.buildActivity(DreamMergeActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.adapter.itemCount == 1 }
        activity.recyclerView.measure(0, 0)
        activity.recyclerView.layout(0, 0, 1080, 1920)
        activity.recyclerView.getChildAt(0).performClick()
        activity.merge.performClick()
        clickPositive()
        waitFor { store.queryAllStepByDreamId(into).size == 1 }
        assertEquals("a", store.queryAllStepByDreamId(into).single().content)
        assertTrue(store.queryAllStepByDreamId(from).isEmpty())
    }

    /**
     * The name goes into amountEdit. Saving creates a dream tagged money and closes the screen.
     */
    @Test
    fun accountBookEditorCreatesAMoneyDream() {
        freshStore()
        val activity = Robolectric.buildActivity(NewMoneyDreamA::class.java).setupLoaded().get()
        waitFor { activity.loaded }
        activity.amountEdit.setText("wallet")
        activity.findViewById<View>(R.id.ntb_fab).performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("money", store.queryDreamByTitle("wallet")!!.tags)
    }

    @Test
    fun missingDreamClosesTheStepsScreen() {
        freshStore()
        // No dream has id 999, so the screen closes itself.
        val intent = Intent(app, DreamStepsA::class.java).putExtra("dreamId", 999L)
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, intent).setupLoaded().get()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /**
     * The only other dream is tagged clock. It is listed and can be tapped, yet merge shows no
     * dialog and the step stays in the source.
     */
    @Test
    fun mergeRefusesADreamOfAnotherKind() {
        freshStore()
        val from = dream("old")
        dream("list", "clock")
        step(from, "a", 1_700_000_000L)
        val intent = Intent(app, DreamMergeActivity::class.java)
            .putExtra("DREAM_TITLE", "old").putExtra("DREAM_ID", from)
        val activity = Robolectric.buildActivity(DreamMergeActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.adapter.itemCount == 1 }
        activity.recyclerView.measure(0, 0)
        activity.recyclerView.layout(0, 0, 1080, 1920)
        activity.recyclerView.getChildAt(0).performClick()
        activity.merge.performClick()
        idleMain()
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(1, store.queryAllStepByDreamId(from).size)
    }
}
