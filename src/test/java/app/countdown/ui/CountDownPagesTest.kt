/*
 * Tests the countdown pages through ToolsCenterActivity: the list with its filter, search and tag
 * chooser, the calendar tab, editing, and the daily reminder. Each test creates its countdowns
 * through the real new-countdown page and waits until that page finishes. It then opens
 * "ToolsOfCountDown" and reaches the list or calendar as children of the CalendarPagerFragment in
 * the container. Titles are compared after sorting, so the order of the list does not matter.
 */
package app.countdown.ui

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import nian.so.habit.ReminderReceiverOfCountDown
import nian.so.habit.getReminderOfCountDownPendingIntent
import org.threeten.bp.LocalDateTime
import android.widget.EditText
import nian.so.R
import nian.so.helper.getCountDownItem
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import androidx.recyclerview.widget.RecyclerView
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.time.Duration
import androidx.lifecycle.viewModelScope
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class CountDownPagesTest {

    /**
     * Builds the intent with the page tag and lets the caller add extras before the activity is
     * set up.
     */
    private fun open(tag: String, build: Intent.() -> Unit = {}): ToolsCenterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
        intent.build()
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
    }

    /**
     * Shadows the shared helper with a 50 ms argument, so every wait in this class uses that
     * value.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    /** Saves a countdown through the new-countdown page, as the list's add button opens it. */
    private fun create(title: String, date: LocalDate) {
        val page = open("countdown_new") { putExtra("date", date.toString()) }
        page.findViewById<EditText>(R.id.titleInput).setText(title)
        page.findViewById<View>(R.id.confirmButton).performClick()
        // Waits for the page to finish, so each countdown is stored before the next page opens.
        waitFor { page.isFinishing }
    }

    /**
     * The list is a child fragment of the pager that sits in the container. The first child of the
     * list type is used.
     */
    private fun listPage(activity: ToolsCenterActivity): CountDownListFragment =
        (activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment)
            .childFragmentManager.fragments.filterIsInstance<CountDownListFragment>().first()

    /**
     * Reads the titles from the adapter's items, not from drawn rows, and sorts them.
     */
    private fun shown(list: CountDownListFragment) =
        (list.recyclerView.adapter as CountDownRecyclerViewAdapter).items.map { it.title }.sorted()

    @Test
    fun countdownListShowsTheSavedCountdowns() {
        freshStore()
        // "Exam" lies 40 days ahead and "Trip" lies 40 days back, so only "Trip" counts as past.
        create("Exam", LocalDate.now().plusDays(40))
        create("Trip", LocalDate.now().minusDays(40))
        val list = listPage(open("ToolsOfCountDown"))
        waitFor { shown(list).size == 2 }
        assertEquals(listOf("Exam", "Trip"), shown(list))
    }

    @Test
    fun editingACountdownRewritesItsTitle() {
        freshStore()
        create("Exam", LocalDate.now().plusDays(40))
        // single() also checks that exactly one countdown was stored.
        val step = NianStore.getInstance().queryStepByType(706).single()
        // The edit page takes the step id under the "dreamId" extra.
        val page = open("countdown_edit") { putExtra("dreamId", step.id) }
        val title = page.findViewById<EditText>(R.id.titleInput)
        // The title field is filled after the stored item loads, so the test waits before reading
        // or replacing it.
        waitFor { title.text.toString() == "Exam" }
        assertEquals("Exam", title.text.toString())
        title.setText("Final")
        page.findViewById<View>(R.id.confirmButton).performClick()
        waitFor { page.isFinishing }
        // The edit rewrites the stored step and adds none, so the list holds just "Final".
        val saved = NianStore.getInstance().queryStepByType(706).map { it.content.getCountDownItem().title }
        assertEquals(listOf("Final"), saved)
    }

    @Test
    fun theFilterKeepsOnlyThePastCountdowns() {
        freshStore()
        create("Exam", LocalDate.now().plusDays(40))
        create("Trip", LocalDate.now().minusDays(40))
        val activity = open("ToolsOfCountDown")
        val list = listPage(activity)
        waitFor { shown(list).size == 2 }

        // The year label on the list reads "筛选". Tapping it opens the filter as a child fragment
        // of the list.
        assertEquals("筛选", list.requireView().findViewById<android.widget.TextView>(R.id.view_year).text.toString())
        list.requireView().findViewById<View>(R.id.view_year).performClick()
        idleMain()
        val filter = list.childFragmentManager.fragments.filterIsInstance<CountDownFilterFragment>().single()
        // The "past" choice leaves only the countdown whose date has gone by: "Trip", 40 days
        // back.
        filter.requireView().findViewById<View>(R.id.past).performClick()
        waitFor { shown(list) == listOf("Trip") }
        assertEquals(listOf("Trip"), shown(list))
    }

    @Test
    fun theSearchBoxKeepsOnlyTheMatchingCountdowns() {
        freshStore()
        create("Exam", LocalDate.now().plusDays(40))
        create("Trip", LocalDate.now().minusDays(40))
        val list = listPage(open("ToolsOfCountDown"))
        waitFor { shown(list).size == 2 }
        // Typing into the list's search box narrows the items to titles matching "Trip".
        list.editText.setText("Trip")
        waitFor { shown(list) == listOf("Trip") }
        assertEquals(listOf("Trip"), shown(list))
    }

    @Test
    fun calendarTabMarksTheCountdownDay() {
        freshStore()
        create("Exam", LocalDate.now().plusDays(3))
        val activity = open("ToolsOfCountDown")
        val pager = activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment
        // Moving the pager to index 1 shows the calendar tab. The main looper is then run so its
        // fragment exists.
        pager.pager.currentItem = 1
        idleMain()
        val calendar = pager.childFragmentManager.fragments.filterIsInstance<CalendarFragment>().first()
        // Waits for events to be grouped by day and for loading to end, so the day 3 days ahead is
        // filled in.
        waitFor { calendar.eventsByDay.isNotEmpty() && !calendar.loading }
        val titles = calendar.eventsByDay.values.flatten().mapNotNull { it.event?.title }
        assertTrue(titles.contains("Exam"))
    }

    @Test
    fun theDailyReminderPostsOneNotificationPerCountdownUnderASummary() {
        freshStore()
        create("Exam", LocalDate.now().plusDays(3))
        val step = NianStore.getInstance().queryStepByType(706).single()
        val app = RuntimeEnvironment.getApplication()
        // Builds the reminder alarm for the one countdown id as of now.
        val alarm = app.getReminderOfCountDownPendingIntent(listOf(step.id), LocalDateTime.now())
        // Calls the receiver directly with the intent the alarm holds, without waiting for the
        // alarm.
        ReminderReceiverOfCountDown().onReceive(app, shadowOf(alarm).savedIntent)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Two notifications are expected: one for the single countdown and one summary over it.
        waitFor { manager.allNotifications.size == 2 }
        val texts = manager.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() }
        // The countdown due in 3 days reads "倒计时 3 天", and the summary counts "共 1 项".
        assertEquals(setOf("倒计时 3 天", "共 1 项"), texts.toSet())
    }

    @Test
    fun theTagChooserKeepsOnlyTheCountdownsWithTheTappedTag() {
        freshStore()
        create("Exam", LocalDate.now().plusDays(40))
        create("Trip", LocalDate.now().minusDays(40))
        val store = NianStore.getInstance()
        val exam = store.queryStepByType(706).single { it.content.getCountDownItem().title == "Exam" }
        // Removes the closing brace of the content JSON and appends a tags field, giving "Exam"
        // the tag "study". "Trip" keeps no tags.
        exam.content = exam.content.dropLast(1) + ",\"tags\":[\"study\"]}"
        store.updateStep(exam)
        val list = listPage(open("ToolsOfCountDown"))
        // The tags the chooser lists are gathered by each load of the list: tap once every load has ended.
        waitFor { shown(list).size == 2 && list.loaded && list.viewModel.viewModelScope.loaded }

        // The settings button opens the tag chooser as a child fragment of the list.
        list.requireView().findViewById<View>(R.id.view_settings).performClick()
        idleMain()
        val chooser = list.childFragmentManager.fragments.filterIsInstance<TagPickerFragment>().single()
        val tags = chooser.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Measure and layout are repeated inside the wait until row 0 is bound, since the
        // chooser's tags may arrive after the first layout.
        waitFor {
            tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            tags.layout(0, 0, 1080, 1920)
            tags.findViewHolderForAdapterPosition(0) != null
        }
        (tags.findViewHolderForAdapterPosition(0) as app.tag.TagViewHolder).tagItem.performClick()
        // "study" is the only tag, so row 0 is that tag, and tapping it leaves only "Exam".
        waitFor { shown(list) == listOf("Exam") }
        assertEquals(listOf("Exam"), shown(list))
    }
}
