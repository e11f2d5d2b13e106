/*
 * Covers the carton pages of ToolsCenterActivity: the item editor, the category list and the two
 * sort pages. Categories are type 723 steps holding a Carton as JSON, and items are type 725 steps
 * whose lExt1 is their category's id. The category id reaches the editor and the item sort page as
 * the "dreamId" extra. Saves are awaited by polling the store or the activity's finishing, and the
 * sort pages write each step's new position into iExt1.
 */
package app.carton.ui

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import nian.so.R
import nian.so.carton.Carton
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepByType
import nian.so.model.queryStepById
import nian.so.carton.ItemOfCarton
import androidx.recyclerview.widget.RecyclerView
import app.tag.ItemMoveListener
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class CartonPagesTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * Inserts a category with a fixed timestamp and returns the id insertStep gives back.
     */
    private fun category(name: String): Long = NianStore.getInstance().insertStep(Step().apply {
        type = 723; createAt = 1700000000L; updateAt = createAt
        content = GsonHelper.getInstance().toJson(Carton(name))
    })

    /**
     * Returns the controller, not the activity, so the test can check get().isFinishing later.
     */
    private fun openItemEditor(categoryId: Long) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "createItemOfCarton")
            .putExtra("dreamId", categoryId)
    ).setupLoaded()

    @Test
    fun newItemIsStoredInItsCategory() {
        freshStore()
        val pantry = category("Pantry")
        val controller = openItemEditor(pantry)
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.container) as CartonEditFragment2
        page.requireView().findViewById<EditText>(R.id.title_view).setText("Milk")
        page.requireView().findViewById<EditText>(R.id.num_edit).setText("3.5")
        assertEquals("保存", page.requireView().findViewById<android.widget.TextView>(R.id.id_25e).text.toString())
        page.requireView().findViewById<View>(R.id.id_25e).performClick()

        waitFor { NianStore.getInstance().queryStepByType(725).isNotEmpty() }
        val items = NianStore.getInstance().queryStepByType(725)
        assertEquals(1, items.size)
        // The item is tied to its category through lExt1, the id category() returned.
        assertEquals(pantry, items[0].lExt1)
        val item = CartonShowRepo().queryShowById(items[0].id)!!
        assertEquals("Milk", item.i.n)
        // The amount comes back as the text typed, "3.5", not as a number.
        assertEquals("3.5", item.i.p)
        waitFor { controller.get().isFinishing }
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun itemWithoutNameOrWithBadPriceIsNotStored() {
        freshStore()
        val page = openItemEditor(category("Pantry")).get()
            .supportFragmentManager.findFragmentById(R.id.container) as CartonEditFragment2
        val save = page.requireView().findViewById<View>(R.id.id_25e)
        // A first save with both fields empty, then one with a name but a comma decimal; neither
        // may store an item.
        save.performClick()
        page.requireView().findViewById<EditText>(R.id.title_view).setText("Milk")
        page.requireView().findViewById<EditText>(R.id.num_edit).setText("3,5")
        save.performClick()
        idleMain()
        // When no write is expected there is nothing to poll for, so idleMain runs twice around a
        // short sleep to give any pending save its chance before the check.
        Thread.sleep(100)
        idleMain()

        assertTrue(NianStore.getInstance().queryStepByType(725).isEmpty())
    }

    @Test
    fun cartonPageListsTheCategories() {
        freshStore()
        category("Pantry")
        category("Bathroom")
        val page = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "carton")
        ).setupLoaded().get().supportFragmentManager.findFragmentById(R.id.container) as DreamListFragment

        waitFor { page.allDreams.size == 2 }
        // Names are sorted before comparing, so the page's own order does not matter.
        assertEquals(listOf("Bathroom", "Pantry"), page.allDreams.map { it.n }.sorted())
    }

    /**
     * dreamId defaults to -1 for pages that need no category.
     */
    private fun openPage(tag: String, dreamId: Long = -1L) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag).putExtra("dreamId", dreamId)
    ).setupLoaded().get()

    @Test
    fun categorySortStoresTheDraggedOrder() {
        val store = freshStore()
        val pantry = category("Pantry")
        val bath = category("Bathroom")
        val activity = openPage("cartonSort")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SortFragment
        waitFor { page.items.size == 2 }
        // The id at position 0 is read from the page, as the load order isn't assumed.
        val first = page.items[0].id
        (page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as ItemMoveListener).moveItem(0, 1)
        page.requireView().findViewById<View>(R.id.btn_save).performClick()
        waitFor { activity.isFinishing }

        assertEquals(1, store.queryStepById(first)!!.iExt1)
        // After moving 0 to 1 the former first gets iExt1 1, and the other id, picked from the
        // pair, gets 0.
        assertEquals(0, store.queryStepById(listOf(pantry, bath).first { it != first })!!.iExt1)
    }

    @Test
    fun itemSortStoresTheDraggedOrderWithinTheCategory() {
        val store = freshStore()
        val pantry = category("Pantry")
        val ids = listOf("Milk", "Tea").map { name ->
            store.insertStep(Step().apply {
                type = 725; lExt1 = pantry; createAt = 1700000000L; updateAt = createAt
                content = GsonHelper.getInstance().toJson(ItemOfCarton(name))
            })
        }
        val activity = openPage("itemOfCartonSort", pantry)
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagSortFragment
        waitFor { page.items.size == 2 }
        val first = page.items[0].sid
        // Here the fragment exposes its adapter directly; the category sort above reaches it
        // through the RecyclerView.
        page.adapter!!.moveItem(0, 1)
        page.requireView().findViewById<View>(R.id.btn_save).performClick()
        waitFor { activity.isFinishing }

        assertEquals(1, store.queryStepById(first)!!.iExt1)
        // Same check as for categories, keyed by each row's sid.
        assertEquals(0, store.queryStepById(ids.first { it != first })!!.iExt1)
    }
}
