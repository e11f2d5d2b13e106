/*
 * Exercises the subscription pages opened through ToolsCenterActivity by tag: create, list, sort,
 * archived list and statistics. Subscriptions are type-892 steps whose content is a MemberShipItem
 * in JSON. The subscription helper writes them straight into the store, while the create test goes
 * through the form. Each test starts from freshStore, opens a page with open, takes the fragment
 * from R.id.container and polls with waitFor until the background load shows the expected rows.
 */
package app.membership.ui

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.model.queryStepById
import nian.so.model.insertStep
import nian.so.model.Step
import nian.so.helper.GsonHelper
import nian.so.membership.MemberShipItem
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import nian.so.event.NianIntEvent
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class MembershipTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * Builds and sets up a ToolsCenterActivity whose tag extra picks the page placed in its
     * container.
     */
    private fun open(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setupLoaded().get()

    @Test
    fun createdSubscriptionIsListedWithItsYearlyCost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()

        val edit = open("membershipCreate")
        edit.findViewById<EditText>(R.id.tag_edit).setText("Video")
        // name_edit takes the price here, 30. Checking radio_button1 stores c as 0, which the
        // summary below treats as a monthly price.
        edit.findViewById<EditText>(R.id.name_edit).setText("30")
        edit.findViewById<RadioButton>(R.id.radio_button1).isChecked = true
        edit.findViewById<android.view.View>(R.id.btn_save).performClick()

        // The store is read right after the click, with no wait, and each saved content must
        // parse.
        val saved = NianStore.getInstance().queryStepByType(892).map { parseMembership(it.content)!! }
        assertEquals(listOf("Video"), saved.map { it.a })
        assertEquals(0, saved[0].c)

        val list = open("membership")
        val page = list.supportFragmentManager.findFragmentById(R.id.container) as MembershipFragment
        // There are two rows: the summary row and the one subscription.
        waitFor { page.loaded && page.displayItems.size >= 2 }
        // The summary row comes first: a monthly 30 is 360 a year, 30 a month.
        assertEquals(2, page.displayItems.size)
        // The message argument prints the actual summary text if the prefix check fails.
        assertTrue(page.displayItems[0].content.i, page.displayItems[0].content.i.startsWith("360.00 ≈ 30.00 *12"))
        assertEquals("Video", page.displayItems[1].content.a)
        // The RecyclerView's adapter must show the same two rows as displayItems.
        assertEquals(2, list.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    /**
     * Inserts a subscription step and returns its id. Every one gets the same createAt and
     * updateAt and spans 2024-01-01 to 2024-01-10; j is its sort order and k marks it archived.
     */
    private fun subscription(name: String, price: String, order: Int, archived: Boolean = false): Long =
        NianStore.getInstance().insertStep(Step().apply {
            type = 892; createAt = 1700000000L; updateAt = createAt
            content = GsonHelper.getInstance().toJson(
                MemberShipItem(a = name, b = price, c = 0, d = "2024-01-01", e = "2024-01-10", f = "", j = order, k = archived)
            )
        })

    @Test
    fun reloadChangesTheShownListOnlyOnTheMainThread() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        subscription("Video", "10", 1)
        val page = open("membership").supportFragmentManager.findFragmentById(R.id.container) as MembershipFragment
        waitFor { page.loaded && page.displayItems.size == 2 }
        // This one is added after the first load, so only reload can bring it into the list.
        subscription("Music", "5", 2)
        page.reload()
        // page.displayItems.size is passed as the watched value, together with the end condition
        // of three loaded rows.
        waitChangingOnMainOnly({ page.displayItems.size }) { page.loaded && page.displayItems.size == 3 }
        assertEquals(3, page.displayItems.size)
    }

    @Test
    fun reloadWhileThePageHasNoViewFillsTheViewMadeAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        subscription("Video", "10", 1)
        val activity = open("membership")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as MembershipFragment
        waitFor { page.loaded && page.displayItems.size == 2 }
        // Detaching destroys the fragment's view but keeps the fragment, so the event posted next
        // reaches a page with no view.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        subscription("Music", "5", 2)
        EventBus.getDefault().post(NianIntEvent(137))
        // displayItems still refreshes while the page is detached; attaching then builds a new
        // view, whose adapter must show all three rows.
        waitFor { page.loaded && page.displayItems.size == 3 }
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        waitFor { page.loaded }
        assertEquals(3, page.requireView().findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test
    fun sortPageStoresTheDraggedOrder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        // Video starts with order 1 and Music with order 2.
        val video = subscription("Video", "10", 1)
        val music = subscription("Music", "5", 2)
        val activity = open("membershipSort")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as DragSortFragment
        waitFor { page.items.size == 2 }
        (page.requireView().findViewById<RecyclerView>(R.id.list).adapter as MembershipAdapter).moveItem(0, 1)
        page.requireView().findViewById<android.view.View>(R.id.fab).performClick()
        waitFor { activity.isFinishing }

        val order = { id: Long -> parseMembership(NianStore.getInstance().queryStepById(id)!!.content)!!.j }
        // After the swap, Video's j is 2 and Music's is 1.
        assertEquals(2, order(video))
        assertEquals(1, order(music))
    }

    @Test
    fun hidePageListsOnlyTheArchivedSubscriptions() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        subscription("Video", "10", 1)
        subscription("Paper", "5", 2, archived = true)
        val page = open("membershipHide").supportFragmentManager.findFragmentById(R.id.container) as ArchivedMembershipFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv)
        // The wait is on the adapter's count rather than the fragment's list, so the rows are
        // actually bound.
        waitFor { list.adapter?.itemCount == 1 }

        // Video is not archived, so it must not appear.
        assertEquals(listOf("Paper"), page.items.map { it.content.a })
    }

    @Test
    fun statisticsPageListsTheCostOfADay() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        subscription("Video", "10", 1)
        subscription("Music", "50", 2)
        val page = open("membershipStatistics").supportFragmentManager.findFragmentById(R.id.container) as StatsFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter?.itemCount == 2 }

        // Ten days each: 50 is 5.0 a day, 10 is 1.0 a day; the dearest comes first.
        assertEquals(listOf("Music" to 5.0, "Video" to 1.0), page.items.map { it.content.a to it.dayPrice })
    }
}
