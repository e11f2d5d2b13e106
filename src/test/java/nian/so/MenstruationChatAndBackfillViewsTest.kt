/*
 * Robolectric tests that drive three screens through their views: the menstruation page's tab
 * switch, the chat channel sheet opened from ToolsCenterActivity, and the backfill dialog opened
 * from an empty calendar day. Each test clicks a view and runs idleMain() so fragment transactions
 * and posted work finish. It then finds the resulting fragment by id or tag and reads its views or
 * fields.
 */
package nian.so

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.actions.ChatListFragment
import app.calendar.CalendarHostFragment
import app.dream.ui3.MakeupFragment
import com.google.android.material.tabs.TabLayout
import nian.so.calendar.CalendarActivity
import nian.so.model.freshStore
import nian.so.tools.ToolsCenterActivity
import nian.so.view.ReviewStepsFragment2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Views that pages and dialogs look up outside the class that inflates their layout. */
@RunWith(RobolectricTestRunner::class)
class MenstruationChatAndBackfillViewsTest {

    /**
     * The tag extra picks the page that ToolsCenterActivity puts in R.id.container.
     */
    private fun tool(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setupLoaded().get()

    /**
     * Measures and places a view at the full 1080x1920 size, so lists create their child rows.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun theMenstruationPageSwitchesToTheListTab() {
        freshStore()
        val page = tool("menstruation").supportFragmentManager.findFragmentById(R.id.container) as CalendarHostFragment
        // Tab 1 is selected through the TabLayout, and idleMain() lets the pager and title follow
        // the selection.
        page.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        idleMain()
        assertEquals(1, page.requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem)
        // The toolbar title is expected to change with the tab to the label of the list page.
        assertEquals("列表", page.requireView().findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun aChatChannelAddedInTheChannelListIsListed() {
        freshStore()
        val activity = tool("chat_text")
        // Tapping the channel label is expected to show the sheet under the tag used below.
        activity.findViewById<View>(R.id.tv_channel).performClick()
        idleMain()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ChatChannelBottomDialog") as ChatListFragment
        val view = sheet.requireView()
        view.findViewById<EditText>(R.id.content).setText("工作")
        view.findViewById<View>(R.id.send).performClick()
        // One row is there before the send, so two items means the new channel was added.
        waitFor { sheet.items.size == 2 }
        // The sheet's view is laid out by hand so the list has child rows to read.
        layOut(view)
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 1 holds the added channel, after the row already there.
        assertEquals("工作", list.getChildAt(1).findViewById<TextView>(R.id.tv).text.toString())
        // The input is emptied after a send.
        assertEquals("", view.findViewById<EditText>(R.id.content).text.toString())
        // Tapping row 0 is expected to pick the default group.
        list.getChildAt(0).findViewById<View>(R.id.ll_container).performClick()
        assertEquals(sheet.defaultGroup, sheet.currentGroup)
    }

    @Test
    fun anEmptyCalendarDayOpensTheBackfillDialog() {
        freshStore()
        // shortView false opens the full calendar, which holds the fragmentRevisit sheet.
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java).putExtra("shortView", false)
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, intent).setupLoaded().get()
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.fragmentRevisit) as ReviewStepsFragment2
        // The fresh store has no steps, so the day is expected to show its empty text once loading
        // is done.
        waitFor { sheet.emptyText?.visibility == View.VISIBLE }
        sheet.emptyText!!.performClick()
        idleMain()
        // The tap is expected to show a MakeupFragment under this tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("StepCreateNotNowDialog") as MakeupFragment
        // The date line is filled after the dialog opens, so the test waits for text before
        // comparing it.
        waitFor { dialog.requireView().findViewById<TextView>(R.id.date).text.isNotEmpty() }
        // Checks the exact text of the date line and of the mark line.
        assertEquals("本月还可以补录 50 次", dialog.requireView().findViewById<TextView>(R.id.date).text.toString())
        assertEquals("补录进展", dialog.requireView().findViewById<TextView>(R.id.mark).text.toString())
    }
}
