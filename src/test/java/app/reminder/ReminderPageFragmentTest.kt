/*
 * Drives the reminder page inside ToolsCenterActivity under Robolectric. Each test seeds a fresh
 * store with one step of type 896 whose content is a Gson-serialized ReminderContent. It then
 * waits for the nested ReminderListFragment to show that row. The first test checks that the row's
 * text is listed and that the header button starts the create screen. The second opens the row's
 * popup menu, picks its first item and expects the step to be gone from the store.
 */
package app.reminder

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.model.queryStepByType
import nian.so.reminder.ReminderContent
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
class ReminderPageFragmentTest {

    @Test
    fun storedReminderIsListedAndMoreOpensTheEditor() {
        val store = freshStore()
        store.insertStep(Step().apply {
            type = 896; createAt = 1L
            content = GsonHelper.getInstance().toJson(ReminderContent(r = "buy milk", d = "2030-05-17", t = "09:00"))
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reminder")
        // setupLoaded is the shared helper that takes the activity through setup; the list
        // fragment may still be unattached or empty when it returns.
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        var list: ReminderListFragment? = null
        // The list fragment lives in the child manager of a top-level fragment, so the lookup is
        // repeated inside waitFor until its adapter reports exactly one row.
        waitFor {
            list = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ReminderListFragment>().firstOrNull()
            list?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 1
        }
        // contents holds the parsed reminders, and c.r is the field that was set as r when the
        // step was seeded.
        assertEquals(listOf("buy milk"), list!!.contents.map { it.c.r })
        assertEquals(1, list!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount)

        assertEquals("创建提醒", activity.findViewById<android.widget.TextView>(R.id.more).text.toString())
        activity.findViewById<View>(R.id.more).performClick()
        // nextStartedActivity hands back the Intent most recently recorded by the shadow, so it
        // must be read right after the click.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("reminderCreate", started.getStringExtra("tag"))
    }

    @Test
    fun reminderRowMenuDeletesTheReminder() {
        val store = freshStore()
        store.insertStep(Step().apply {
            type = 896; createAt = 1L
            content = GsonHelper.getInstance().toJson(ReminderContent(r = "buy milk", d = "2030-05-17", t = "09:00"))
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "reminder")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        var rows: RecyclerView? = null
        waitFor {
            rows = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ReminderListFragment>().firstOrNull()?.view?.findViewById(R.id.recyclerView)
            rows?.findViewHolderForAdapterPosition(0) != null
        }
        // A tap on the row's container opens the menu, and idling the main looper lets the popup
        // window be added.
        rows!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The popup is not in the activity's view tree, so every root view held by the shadow
        // window manager is flattened and searched for a ListView. last() takes the one found last
        // in that walk.
        val popup = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(activity.windowManager).views
            .flatMap { allViews(it) }.filterIsInstance<android.widget.ListView>().last()
        assertEquals("删除", (popup.adapter.getItem(0) as android.view.MenuItem).title.toString())
        popup.performItemClick(popup.adapter.getView(0, null, popup), 0, popup.adapter.getItemId(0))
        // Deletion is checked in the store rather than in the list, polling until no step of type
        // 896 remains.
        waitFor { store.queryStepByType(896).isEmpty() }
        assertEquals(0, store.queryStepByType(896).size)
    }

    /**
     * Returns a view followed by all its descendants in depth-first pre-order. A view that is not
     * a ViewGroup yields only itself.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
