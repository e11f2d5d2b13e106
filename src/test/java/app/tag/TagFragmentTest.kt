/*
 * Tests the "stepTags" page of ToolsCenterActivity, which hosts TagFragment. It covers adding a
 * tag by name, refusing a repeat of that name, and deleting a tag through its row menu and a
 * confirm dialog. The add test types into tag_name and presses btn_submit, then polls until the
 * fragment's tags and the list size agree with the store. The delete test seeds one tag step and
 * opens its row's popup menu. It finds the menu's ListView among the window manager's roots with
 * allViews, clicks "删除" and confirms.
 */
package app.tag

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.model.queryStepTags
import nian.so.money.getStepTagShow
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class TagFragmentTest {

    @Test
    fun addedTagIsStoredAndShownOnce() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "stepTags")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagFragment
        val view = page.requireView()
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)

        // The wait passes once a tag of this name is in page.tags and the list size matches the
        // store. For a repeated name this is already true, so the second call only lets the page
        // settle; the asserts below show nothing was added.
        fun add(name: String) {
            view.findViewById<EditText>(R.id.tag_name).setText(name)
            view.findViewById<View>(R.id.btn_submit).performClick()
            waitFor { page.tags.any { it.name == name } && list.adapter?.itemCount == store.queryStepTags().size }
        }
        add("read")
        // The same name again is refused.
        add("read")

        val tags = store.queryStepTags()
        // Each stored content is parsed back with getStepTagShow. A single name "read" shows the
        // repeat did not store a second row.
        assertEquals(listOf("read"), tags.map { it.content.getStepTagShow().name })
        assertEquals(1, list.adapter?.itemCount)
    }

    @Test
    fun tagDeletedFromItsRowMenuLeavesTheStore() {
        val store = freshStore()
        // The seeded content is a TagShow serialized with the app's own GsonHelper, so the page
        // parses it the way it parses tags it wrote itself.
        store.insertStep(nian.so.model.Step().apply { type = 403; createAt = 1L; content = nian.so.helper.GsonHelper.getInstance().toJson(nian.so.money.TagShow("read", 0, false)) })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "stepTags")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for row 0's view holder, not just the item count, means the row is laid out and
        // its delete button can be clicked.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // The row's delete button opens its menu (edit, delete); "删除" asks, and the dialog's OK removes the tag.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        idleMain()
        // The popup menu is not in the activity's view tree. ShadowWindowManagerImpl lists every
        // root added to the window manager, and the last ListView found among all their
        // descendants is taken as the menu.
        val menuList = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(activity.windowManager).views
            .flatMap { root: View -> allViews(root) }.filterIsInstance<android.widget.ListView>().last()
        // Items are matched by title rather than position, so the menu's order does not matter to
        // the test.
        val items = (0 until menuList.adapter.count).map { (menuList.adapter.getItem(it) as android.view.MenuItem).title.toString() }
        val position = items.indexOf("删除")
        // performItemClick needs a row view, which getView builds from the adapter.
        menuList.performItemClick(menuList.adapter.getView(position, null, menuList), position, menuList.adapter.getItemId(position))
        idleMain()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The removal is polled because it may finish after the dialog button's click returns.
        waitFor { store.queryStepTags().isEmpty() }
        assertEquals(0, store.queryStepTags().size)
    }

    /**
     * Returns v and every descendant, depth-first with each parent before its children. A view
     * that is not a ViewGroup yields just itself.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
