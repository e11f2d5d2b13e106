/*
 * Exercises the dream tag-group page (ToolsCenterActivity with tag "dream_tag"), which holds an
 * editable list of groups in R.id.tag_recycler and the stored dreams in R.id.dream_recycler.
 * Groups are added through the input and add button and removed through a popup menu on each row.
 * They reach the global config when the submit button is pressed, after which the activity
 * finishes. Each test starts from freshStore and finds the TagGroupFragment in R.id.container.
 */
package app.action

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryGlobalConfig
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
class TagGroupFragmentTest {

    @Test
    fun addedGroupIsSavedOnceInTheConfig() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "dream_tag")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagGroupFragment
        val view = page.requireView()
        val tags = view.findViewById<RecyclerView>(R.id.tag_recycler)

        // The same padded name is added twice and the count must be 1 after each round: the second
        // add is turned away as a duplicate, and the config later holds the name without its
        // spaces.
        repeat(2) {
            view.findViewById<EditText>(R.id.add_tag_input).setText(" work ")
            view.findViewById<View>(R.id.add_tag_button).performClick()
            waitFor { tags.adapter?.itemCount == 1 }
        }
        assertEquals(1, tags.adapter?.itemCount)

        view.findViewById<View>(R.id.submit_button).performClick()
        waitFor { activity.isFinishing }
        assertEquals(listOf("work"), store.queryGlobalConfig().dreamTags.map { it.name })
    }

    @Test
    fun groupDeletedFromItsMenuLeavesTheList() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "dream_tag")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagGroupFragment
        val view = page.requireView()
        val tags = view.findViewById<RecyclerView>(R.id.tag_recycler)
        view.findViewById<EditText>(R.id.add_tag_input).setText("work")
        view.findViewById<View>(R.id.add_tag_button).performClick()
        waitFor { tags.findViewHolderForAdapterPosition(0) != null }

        // The group's menu button opens its menu; "删除" takes the group out.
        (tags.findViewHolderForAdapterPosition(0) as TagViewHolder).tagMenuView.performClick()
        idleMain()
        // The popup menu sits in its own window, outside the activity's view tree, so the views
        // that Robolectric's window manager shadow records are searched. The last ListView found
        // is taken as the menu just opened.
        val menuList = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(activity.windowManager).views
            .flatMap { root: View -> allViews(root) }.filterIsInstance<android.widget.ListView>().last()
        // single() fails the test if no item, or more than one, carries that title.
        val position = (0 until menuList.adapter.count).single { (menuList.adapter.getItem(it) as android.view.MenuItem).title == "删除" }
        // performItemClick needs a row view, so the adapter builds one for that position.
        menuList.performItemClick(menuList.adapter.getView(position, null, menuList), position, menuList.adapter.getItemId(position))
        waitFor { tags.adapter?.itemCount == 0 }

        assertEquals(0, tags.adapter?.itemCount)
    }

    @Test
    fun storedDreamsAreListedByName() {
        val store = freshStore()
        store.insertDream(nian.so.model.Dream().apply { name = "diary" })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "dream_tag")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagGroupFragment
        val dreams = page.requireView().findViewById<RecyclerView>(R.id.dream_recycler)
        // Dreams load after the page appears, so the first row is awaited before its title is
        // read.
        waitFor { dreams.findViewHolderForAdapterPosition(0) != null }

        assertEquals("diary", (dreams.findViewHolderForAdapterPosition(0) as SortViewHolder).title.text.toString())
    }

    /**
     * Same depth-first walk as in the other page tests: the view first, then each child's subtree
     * in child order.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
