/*
 * Tests the steps page of a dream, BelmeTraFragment4 inside DreamStepsA: listing, refreshing,
 * deleting, merging into another dream and exporting to Markdown. openDream seeds dream "garden"
 * with id 7 and two steps through NianStore.getInstance(). It starts DreamStepsA on that id and
 * waits until the fragment's list holds both steps. Most tests call freshStore before openDream.
 * The merge test also adds dream "flowers", id 8, beforehand as the merge target. Background work
 * is awaited with waitFor, and the refresh test uses waitChangingOnMainOnly.
 */
package belmetra

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.widget.TextView
import app.dream.ui.DreamDialogClickListener
import nian.so.R
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamById
import nian.so.model.queryStepWithDreamBy
import nian.so.view.DreamStepsA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import nian.so.model.queryStepByDreamId
import nian.so.model.freshStore
import android.os.Environment
import java.io.File
import nian.so.view.DreamMergeActivity
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class BelmeTraFragment4Test {

    /** A dream with two steps, opened on its home; returns the home and its steps page once the list is bound. */
    private fun openDream(): Pair<DreamStepsA, BelmeTraFragment4> {
        // Takes the shared instance rather than calling freshStore, so each caller decides whether
        // the store is reset first.
        val store = NianStore.getInstance()
        store.insertDream(Dream().apply { name = "garden"; id = 7L })
        for (t in listOf(100L, 200L)) {
            // createAt and updateAt are set to 100 and 200, which also gives the steps their
            // contents "step 100" and "step 200"; the export test looks for both texts.
            store.insertStep(Step().apply { dreamId = 7L; content = "step $t"; images = ""; createAt = t; updateAt = t })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsA::class.java).putExtra("dreamId", 7L)
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, intent).setupLoaded().get()
        var page: BelmeTraFragment4? = null
        // The fragment is looked up again on every poll because it may not exist yet when
        // setupLoaded returns. Both its view and a two-item adapter are required.
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment4>().firstOrNull()
            page?.view != null && page?.recyclerView?.adapter?.itemCount == 2
        }
        return activity to page!!
    }

    @Test
    fun dreamHomeListsItsStepsUnderTheHeader() {
        val (_, page) = openDream()
        // The steps page lists both steps and shows the dream's name and step count.
        assertEquals(2, page.recyclerView.adapter!!.itemCount)
        // On this page emptyText carries the dream's name, and step_count shows the number of
        // steps as text.
        assertEquals("garden", page.requireView().findViewById<TextView>(R.id.emptyText).text.toString())
        assertEquals("2", page.requireView().findViewById<TextView>(R.id.step_count).text.toString())
    }

    @Test
    fun refreshChangesTheStepListOnlyOnTheMainThread() {
        freshStore()
        val (_, page) = openDream()
        // A third step is written straight to the store, so the page can only see it through
        // onRefresh.
        NianStore.getInstance().insertStep(Step().apply { dreamId = 7L; content = "step 300"; images = ""; createAt = 300L; updateAt = 300L })
        page.onRefresh()
        // Besides waiting for loaded and three steps, waitChangingOnMainOnly is handed
        // stepList.size as the value to watch. The check therefore covers where that size changes
        // as well as its final value.
        waitChangingOnMainOnly({ page.stepList.size }) { page.loaded && page.stepList.size == 3 }
        assertEquals(3, page.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun deleteConfirmHidesTheDreamDeletesItsStepsAndLeaves() {
        freshStore()
        val (activity, page) = openDream()
        // The listener is called directly with choice 0 and no dialog on screen. The test expects
        // that choice to delete the dream and leave the page.
        DreamDialogClickListener(page, 0).onClick(null, 0)
        waitFor { activity.isFinishing }
        val store = NianStore.getInstance()
        // The dream row stays in the store but is marked hidden, while queryStepWithDreamBy(7,
        // false) must find no steps.
        assertTrue(store.queryDreamById(7L)!!.hide)
        assertTrue(store.queryStepWithDreamBy(7L, false).isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mergeMovesTheStepsIntoTheCheckedDream() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "flowers"; id = 8L })
        val (activity, page) = openDream()
        // The merge action starts DreamMergeActivity. That activity is then built from the
        // recorded intent, so it receives the same extras.
        page.onOptionsItemSelected(RoboMenuItem(R.id.action_merge))
        val intent = shadowOf(activity).nextStartedActivity
        val merge = Robolectric.buildActivity(DreamMergeActivity::class.java, intent).setupLoaded().get()
        val list = merge.findViewById<RecyclerView>(R.id.rv_lists)
        // Two dreams are stored but one row is expected; it is checked below and receives the
        // steps of dream 7.
        waitFor { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(0)!!.itemView as CheckBox).performClick()
        merge.findViewById<View>(R.id.btn_list_merge).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { store.queryStepByDreamId(8L).size == 2 }
        assertEquals(2, store.queryStepByDreamId(8L).size)
        // Both steps now belong to dream 8 and none remain under dream 7.
        assertTrue(store.queryStepByDreamId(7L).isEmpty())
    }

    @Test
    fun exportWritesTheDreamAndItsStepsToAMarkdownFile() {
        freshStore()
        val dir = File(Environment.getExternalStorageDirectory(), "nian").apply { mkdirs() }
        // Earlier export_ files are deleted first so that single() below can only find this run's
        // file.
        dir.listFiles()?.filter { it.name.startsWith("export_") }?.forEach { it.delete() }
        val (_, page) = openDream()
        page.onOptionsItemSelected(RoboMenuItem(R.id.action_move_to_export))
        waitFor { page.loaded && dir.listFiles()?.any { it.name.startsWith("export_") } == true }
        // The name starts with export_ and ends with _garden.md; what lies between is not checked.
        val text = dir.listFiles()!!.single { it.name.startsWith("export_") && it.name.endsWith("_garden.md") }.readText()
        // The dream heading is "##" followed by the name wrapped in 「」, and both step contents
        // must follow.
        assertTrue(text.contains("## 「garden」") && text.contains("step 100") && text.contains("step 200"))
    }
}
