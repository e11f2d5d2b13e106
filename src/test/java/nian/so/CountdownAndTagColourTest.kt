/*
 * Covers countdown and colour screens reached through ToolsCenterActivity, which picks its page
 * from the tag extra. formatDuration is checked on a plain day count. A countdown made through the
 * new-countdown form and then given a repeat is checked against this year's calendar. The money
 * tag colour page is detached and reattached to check that its list refills. open() builds the
 * tools activity for a tag and lets a caller add extras before it starts; create() fills and
 * confirms the new-countdown form and waits for it to finish.
 */
package nian.so

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.colorpick.ColorPickFragment
import app.countdown.ui.CalendarFragment
import app.countdown.ui.CalendarPagerFragment
import app.countdown.ui.formatDuration
import nian.so.helper.GsonHelper
import nian.so.helper.getCountDownItem
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.initMoneyTags
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate

/** Countdown durations and calendar, and the tag colour page after its view is rebuilt. */
@RunWith(RobolectricTestRunner::class)
class CountdownAndTagColourTest {
    /**
     * build runs on the intent after the tag is set, so callers can add extras such as a date.
     */
    private fun open(tag: String, build: Intent.() -> Unit = {}): ToolsCenterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
        intent.build()
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
    }

    private fun create(title: String, date: LocalDate) {
        val page = open("countdown_new") { putExtra("date", date.toString()) }
        page.findViewById<EditText>(R.id.titleInput).setText(title)
        page.findViewById<View>(R.id.confirmButton).performClick()
        // Waiting until the form finishes means each countdown is saved before the next step runs.
        waitFor { page.isFinishing }
    }

    @Test
    fun totalMonthsKeepTheDaysLeftAfterThem() {
        // 400 days is 13 × 30 = 390 days plus 10, shown in the pair's second part.
        assertEquals("13月 10日", formatDuration(400).second)
    }

    @Test
    fun aMonthlyCountdownFromNextNewYearIsNotInThisYearsCalendar() {
        freshStore()
        create("Today", LocalDate.now())
        // Starts on next year's January 1, after every day of this year.
        create("Rent", LocalDate.of(LocalDate.now().year + 1, 1, 1))
        val store = NianStore.getInstance()
        val rent = store.queryStepByType(706).first { it.content.getCountDownItem().title == "Rent" }
        // Rewrites the stored item as a copy with repeat = 2 and saves it back before the calendar
        // opens.
        rent.content = GsonHelper.instance.toJson(rent.content.getCountDownItem().copy(repeat = 2))
        store.updateStep(rent)

        val pager = open("ToolsOfCountDown").supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment
        // Moves the pager to its second page; idleMain lets that page's fragment be created.
        pager.pager.currentItem = 1
        idleMain()
        val calendar = pager.childFragmentManager.fragments.filterIsInstance<CalendarFragment>().first()
        waitFor { calendar.eventsByDay.isNotEmpty() && !calendar.loading }
        // Only Today may appear: Rent's first date is in next year, so none of its repeats may
        // land in this calendar.
        assertEquals(listOf("Today"), calendar.eventsByDay.values.flatten().mapNotNull { it.event?.title })
    }

    @Test
    fun theTagColourPageListsItsTagsAgainAfterItsViewIsRebuilt() {
        freshStore()
        initMoneyTags()
        val activity = open("tagColorMoney")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ColorPickFragment
        // Detach then attach destroys and recreates the fragment's view, while the fragment
        // instance and its tagList stay.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // The rebuilt list must show every tag the fragment holds, not merely some rows.
        assertEquals(page.tagList.size, list.adapter?.itemCount)
    }
}
