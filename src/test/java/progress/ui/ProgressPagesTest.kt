/*
 * Robolectric tests for the progress pages that ToolsCenterActivity hosts in its container; the
 * tag extra chooses the page. Each test seeds the store with progress dreams, whose sExt2 holds a
 * ProgressDreamMenu as JSON. It then opens the page, waits for the page's asynchronous load, and
 * checks the views or the store. The crashes rule applies to every test in the class.
 */
package progress.ui

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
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
import nian.so.model.queryDreamById
import nian.so.model.insertStep
import nian.so.model.Step
import android.widget.TextView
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
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ProgressPagesTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * Builds ToolsCenterActivity with the page tag and a dream id, which defaults to -1 for pages
     * that need none. It returns the controller so that tests can also check isFinishing.
     */
    private fun open(tag: String, dreamId: Long = -1L) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag).putExtra("dreamId", dreamId)
    ).setupLoaded()

    /** A progress dream of [total] units with one step per entry of [steps], as the detail page adds them. */
    private fun progressDream(name: String, total: Long, steps: List<String> = emptyList(), hide: Boolean = false, sort: Int = 0): Long {
        val store = NianStore.getInstance()
        // total and unit are the first two constructor arguments; the remaining arguments are the
        // same as in the block-display test's menu except the sixth.
        val menu = ProgressDreamMenu(total, "km", 0, "", false, false, "", false, listOf("run"))
        store.insertDream(Dream().apply {
            this.name = name; tags = "progress"; this.hide = hide; sortIndex = sort
            sExt2 = GsonHelper.getInstance().toJson(menu)
        })
        // The id is looked up by title, so progress names must differ within a test.
        val id = store.queryDreamByTitle(name)!!.id
        // Each step is type 712 with createAt set to 1700000000 plus its index, so steps get
        // distinct, increasing times in list order. updateAt copies createAt.
        steps.forEachIndexed { i, text ->
            store.insertStep(Step().apply { dreamId = id; type = 712; content = text; createAt = 1700000000L + i; updateAt = createAt })
        }
        return id
    }

    /**
     * Sets the name, total and unit fields. An empty unit drives the refusal path.
     */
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
        assertEquals("保存", page.requireView().findViewById<TextView>(R.id.create_progress).text.toString())
        // idleMain lets the work posted by the save click run before the store and isFinishing are
        // checked.
        page.requireView().findViewById<View>(R.id.create_progress).performClick()
        idleMain()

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
        // With an empty unit, the page must neither store the dream nor close.
        fill(page.requireView(), "Swim", "10", "")
        page.requireView().findViewById<View>(R.id.create_progress).performClick()
        idleMain()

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

        // The tag progress puts a ProgressListFragment2 in the container.
        val page = open("progress").get().supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is ProgressListFragment2)
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list loads on the IO dispatcher and is shown back on the main thread.
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter?.itemCount)
        assertEquals("新建进度", page.requireView().findViewById<TextView>(R.id.filter).text.toString())
    }

    @Test
    fun listPageDrawsTheBlocksOfAProgressShownAsBlocks() {
        val store = freshStore()
        // Only the sixth argument differs from the list test's menu, and the test expects it to
        // switch this progress to the block display.
        val menu = ProgressDreamMenu(5, "page", 0, "", false, true, "", false, listOf("read"))
        store.insertDream(Dream().apply { name = "Read"; tags = "progress"; sExt2 = GsonHelper.getInstance().toJson(menu) })

        val page = open("progress").get().supportFragmentManager.findFragmentById(R.id.container)!!
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }
        // EXACTLY specs give the list a real size. The block list nested in the first row has
        // children only after this layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // One block a unit of the total, numbered from 1.
        val blocks = list.getChildAt(0).findViewById<RecyclerView>(R.id.step_list)
        // A total of 5 gives 5 blocks numbered 1 to 5, so the first block reads 1.
        assertEquals(5, blocks.adapter?.itemCount)
        assertEquals("1", (blocks.getChildViewHolder(blocks.getChildAt(0)) as ProgressViewHolder2).titleView.text.toString())
    }

    @Test
    fun detailPageShowsTheCountOfTheTotal() {
        freshStore()
        // Two steps out of a total of 5, so the counter reads 2/5 and the completeness is 2 / 5 =
        // 40%.
        val id = progressDream("Run", 5, listOf("3 km", "4 km"))
        val page = open("progressDetail", id).get().supportFragmentManager.findFragmentById(R.id.container) as ProgressDetailFragment
        val count = page.requireView().findViewById<TextView>(R.id.unchecked_counter_view)
        waitFor { count.text.toString() == "2/5" }

        assertEquals("2/5", count.text.toString())
        assertEquals("40%", page.requireView().findViewById<TextView>(R.id.completeness_view).text.toString())
        assertEquals("Run", page.requireView().findViewById<TextView>(R.id.plan_title_view).text.toString())
    }

    @Test
    fun calendarPageListsEachStepWithItsShareOfTheTotal() {
        freshStore()
        // Two steps are seeded, and the calendar lists one row for each step.
        progressDream("Run", 4, listOf("a", "b"))
        val page = open("progressCalendar").get().supportFragmentManager.findFragmentById(R.id.container) as ProgressCalendarFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 2 }

        assertEquals(2, list.adapter?.itemCount)
    }

    @Test
    fun sortPageStoresTheDraggedOrder() {
        val store = freshStore()
        // A starts with sort index 1 and B with 2. Moving item 0 to position 1 swaps them, so
        // after saving A has 2 and B has 1.
        val a = progressDream("A", 5, sort = 1)
        val b = progressDream("B", 5, sort = 2)
        val controller = open("progressSort")
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.container) as ProgressSortFragment
        waitFor { page.items.size == 2 }
        (page.recyclerView.adapter as app.tag.ItemMoveListener).moveItem(0, 1)
        page.requireView().findViewById<View>(R.id.sortButton).performClick()
        waitFor { store.queryDreamById(a)!!.sortIndex == 2 }

        assertEquals(2, store.queryDreamById(a)!!.sortIndex)
        assertEquals(1, store.queryDreamById(b)!!.sortIndex)
    }

    @Test
    fun searchPageFindsStepsByTheirText() {
        freshStore()
        progressDream("Run", 5, listOf("by the lake", "in the park"))
        val page = open("progressSearch").get().supportFragmentManager.findFragmentById(R.id.container) as DateListFragment
        // Only the step whose text contains lake is expected in the results.
        page.searchInput.setText("lake")
        page.requireView().findViewById<View>(R.id.search).performClick()
        idleMain()

        assertEquals(listOf("by the lake"), page.dates.map { it.step.content })
    }

    @Test
    fun hiddenPageListsOnlyTheArchivedProgress() {
        freshStore()
        progressDream("Shown", 5)
        // hide = true marks this progress as archived. The hidden page is expected to list it
        // alone.
        progressDream("Archived", 5, hide = true)
        val page = open("progressHide").get().supportFragmentManager.findFragmentById(R.id.container) as ProgressListFragment
        waitFor { page.items.isNotEmpty() }

        assertEquals(listOf("Archived"), page.progressItems.map { it.pDream.dream.name })
    }
}
