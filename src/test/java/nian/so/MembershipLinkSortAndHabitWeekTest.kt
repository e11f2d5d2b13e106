/*
 * Robolectric tests for three tool pages: editing a stored membership step and saving it back,
 * loading the link sort list, and the two HabitCalendarFragment pages in MainHabit. Steps go into
 * a fresh store as Gson JSON, and pages open through ToolsCenterActivity with a tag and extras.
 * Each test waits on the page's own loaded flag or on a filled field before it reads state. The
 * crashes rule is attached to every test in the class.
 */
package nian.so

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import app.habit.ui.HabitCalendarFragment
import app.link.sort.LinkSortFragment
import app.membership.ui.parseMembership
import nian.so.habit.MainHabit
import nian.so.helper.GsonHelper
import nian.so.link.StepLinkItem
import nian.so.membership.MemberShipItem
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepById
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class MembershipLinkSortAndHabitWeekTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * The extras lambda runs on the Intent after the tag is set, so each test adds its own keys.
     */
    private fun tool(tag: String, extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag).apply(extras)
    ).setupLoaded().get()

    @Test
    fun editingASubscriptionKeepsItsDayAndItsPlace() {
        // Reports external storage as mounted for pages that check it before reading or writing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // insertStep returns the new step's id, which the edit page is given below and which is
        // read back after saving.
        val id = store.insertStep(Step().apply {
            type = 892; createAt = 1700000000L; updateAt = createAt
            content = GsonHelper.getInstance().toJson(
                MemberShipItem(a = "Video", b = "10", c = 0, d = "2024-01-01", e = "2024-01-10", f = "#4CAF50", i = "15", j = 1)
            )
        })
        // A second membership step, so the edit page has more than the edited step in the store.
        store.insertStep(Step().apply {
            type = 892; createAt = 1700000000L; updateAt = createAt
            content = GsonHelper.getInstance().toJson(
                MemberShipItem(a = "Music", b = "5", c = 0, d = "2024-01-01", e = "2024-01-10", f = "", j = 2)
            )
        })

        val edit = tool("membershipCreate") { putExtra("stepId", id) }
        // Save is clicked only after the form shows the stored name, so the saved step is built
        // from the loaded one.
        waitFor { edit.findViewById<EditText>(R.id.tag_edit).text.toString() == "Video" }
        edit.findViewById<View>(R.id.btn_save).performClick()

        val saved = parseMembership(NianStore.getInstance().queryStepById(id)!!.content)!!
        // Compares the i and j the step was stored with ("15" and 1) against what the saved JSON
        // holds now.
        assertEquals("15" to 1, saved.i to saved.j)
    }

    @Test
    fun linkSortSkipsAStepWithoutContent() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link" })
        val dreamId = store.queryDreamByTitle("links")!!.id
        store.insertStep(Step().apply {
            this.dreamId = dreamId
            content = GsonHelper.getInstance().toJson(StepLinkItem("a", "https://a.example"))
        })
        // A step on the same dream whose content is the empty string.
        store.insertStep(Step().apply { this.dreamId = dreamId; content = "" })

        val page = tool("linkSort") { putExtra("dreamId", dreamId) }
            .supportFragmentManager.findFragmentById(R.id.container) as LinkSortFragment
        // Reads linkItems only after the page sets loaded.
        waitFor { page.loaded }

        // Only the step with a StepLinkItem is listed, and the empty one is dropped.
        assertEquals(listOf("a"), page.linkItems.map { it.content.content })
    }

    @Test
    fun weekOverviewShowsTheDatesOfItsWeek() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(MainHabit::class.java, Intent(RuntimeEnvironment.getApplication(), MainHabit::class.java))
            .setupLoaded().get()
        // Finds the calendar page whose "pageType" argument equals type; firstOrNull gives null
        // until it is attached.
        fun page(type: Int) = activity.supportFragmentManager.fragments.filterIsInstance<HabitCalendarFragment>()
            .firstOrNull { it.arguments?.getInt("pageType") == type }
        // Both pages must be loaded before either one's visibility is read.
        waitFor { page(0)?.loaded == true && page(1)?.loaded == true }

        val shown = { type: Int -> page(type)!!.requireView().findViewById<View>(R.id.day_view_group).visibility }
        // Page 0 is expected to show day_view_group and page 1 to leave it GONE.
        assertEquals(View.VISIBLE to View.GONE, shown(0) to shown(1))
    }
}
