/*
 * Robolectric tests that open settings-side screens and act on them the way a user would. Each
 * test then checks the text a screen shows, a file it writes, or the Intent it starts. Data is
 * seeded first: dream() resets the store through freshStore() and returns the new dream's id, and
 * step() then adds dated steps through NianStore.getInstance(), so step() follows dream() in every
 * test that uses it. Started activities and services are not launched; each is read back, one at a
 * time, from the Robolectric shadow of the activity or application.
 */
package nian.so.view

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import sa.nian.so.R
import java.time.Duration
import nian.so.waitFor
import nian.so.loaded
import nian.so.waitSteady

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    /**
     * A getter, so each access reads the current Robolectric application rather than one captured
     * when the test class is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the first on-screen row once the adapter has at least one item and its count has
     * stopped changing. measure(0, 0) passes unspecified specs, and the layout at 1080 by 1920 is
     * what creates child views; before a layout pass getChildAt(0) has no child to return.
     */
    private fun firstRow(list: RecyclerView): View {
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        waitSteady { list.adapter?.itemCount }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.getChildAt(0)
    }

    /**
     * Resets the store, inserts a dream with this name after running setup on it, then looks the
     * dream up by title to get its id; the !! throws if no dream carries that title.
     */
    private fun dream(name: String, setup: Dream.() -> Unit = {}): Long {
        val store = freshStore()
        store.insertDream(Dream().apply { this.name = name; setup() })
        return store.queryDreamByTitle(name)!!.id
    }

    private fun step(dreamId: Long, content: String, day: LocalDate) {
        NianStore.getInstance().insertStep(Step().apply {
            this.dreamId = dreamId
            this.content = content
            // The step is dated 09:00 on the given day in the system default zone and stored as
            // epoch seconds, as for the 2024-01-02 step in the export test.
            createAt = day.atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
            updateAt = createAt
        })
    }

    @Test
    fun archivedDreamsListShowsTheDreamAndOpensIt() {
        val created = LocalDate.of(2024, 1, 1).atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
        // updateTime is 10 * 86400 = 864000 seconds after createTime, ten whole days, which the
        // row's useTime label is expected to report; lock = true is set before DreamLockA opens.
        val dreamId = dream("old") { lock = true; createTime = created; updateTime = created + 10 * 86400 }
        val activity = Robolectric.buildActivity(DreamLockA::class.java).setupLoaded().get()
        val row = firstRow(activity.findViewById(R.id.recyclerView))
        assertEquals("使用了 10 天", row.findViewById<TextView>(R.id.useTime).text.toString())
        row.performClick()
        // nextStartedActivity removes and returns the oldest recorded start; getLongExtra falls
        // back to 0 when the extra is absent, so a missing id fails the equality.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(DreamStepsA::class.java.name, opened.component?.className)
        assertEquals(dreamId, opened.getLongExtra("dreamId", 0))
    }

    @Test
    fun openSourceRowOpensTheProjectPage() {
        val activity = Robolectric.buildActivity(OpenSourceA::class.java).setupLoaded().get()
        // The click goes to the row's parentLayout child, not to the row view itself.
        firstRow(activity.findViewById(R.id.recyclerView)).findViewById<View>(R.id.parentLayout).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The row is expected to start a view Intent whose data is the project page address.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://source.android.com", opened.dataString)
    }

    @Test
    fun calendarStepsBackAMonthAndOpensTheMonthCard() {
        freshStore()
        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setupLoaded().get()
        idleMain()
        activity.findViewById<View>(R.id.left).performClick()
        // The expected title is the previous month as the year and a zero-padded month; run on
        // 2025-01-15, it reads 2024/12.
        val month = LocalDate.now().minusMonths(1)
        assertEquals(
            "%d/%02d".format(month.year, month.monthValue),
            activity.findViewById<TextView>(R.id.appbar_title).text.toString()
        )
        shadowOf(activity).clickMenuItem(R.id.menu_month)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(CardMonthActivity::class.java.name, opened.component?.className)
        // The month card receives the shown month as a serializable YearMonth extra, compared by
        // value.
        assertEquals(YearMonth.of(month.year, month.monthValue), opened.getSerializableExtra("yearMonth"))
    }

    @Test
    fun reviewDayShowsTheStepOfThisDayAYearAgo() {
        val dreamId = dream("diary")
        // One step falls at 09:00 exactly a year back and one yesterday; run on 2025-03-10, they
        // fall on 2024-03-10 and 2025-03-09. An item count of 1 means only the year-old step is
        // listed.
        step(dreamId, "last year", LocalDate.now().minusYears(1))
        step(dreamId, "yesterday", LocalDate.now().minusDays(1))
        val activity = Robolectric.buildActivity(ReviewDayActivity::class.java).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun storagePageShowsWhereImagesAndRecordingsAreKept() {
        val activity = Robolectric.buildActivity(StorageActivity::class.java).setupLoaded().get()
        val text = activity.findViewById<TextView>(R.id.topBarTitle).text.toString()
        // The text doubles as the assertion message, so a failure shows what was displayed; it
        // must open with the image location label and hold the recording location on a new line.
        assertTrue(text, text.startsWith("图片存储位置: ") && text.contains("\n录音存储位置: "))
    }

    @Test
    fun exportWritesAMarkdownFileOfEachDream() {
        val dreamId = dream("diary")
        step(dreamId, "first day", LocalDate.of(2024, 1, 2))
        // The export folder is created beforehand, so listFiles() on it returns an array rather
        // than null.
        val dir = java.io.File(android.os.Environment.getExternalStorageDirectory(), "nian").apply { mkdirs() }
        val activity = Robolectric.buildActivity(StorageActivity::class.java).setupLoaded().get()
        // Export asks for confirmation first; the positive button of the latest AlertDialog starts
        // it.
        activity.findViewById<View>(R.id.export).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.app.Dialog.BUTTON_POSITIVE).performClick()
        val pb = activity.findViewById<View>(R.id.pb2)
        // pb2 turning INVISIBLE is taken as the end of the export.
        waitFor { pb.visibility == View.INVISIBLE }
        // single fails unless exactly one file name ends in _diary.md.
        val text = dir.listFiles()!!.single { it.name.endsWith("_diary.md") }.readText()
        // The file is Markdown with CRLF line ends: the dream name as a heading in corner
        // brackets, then the step's content ending in two spaces, then a *** rule.
        assertTrue(text, text.startsWith("## 「diary」  \r\n") && text.contains("\r\nfirst day  \r\n***\r\n"))
    }

    @Test
    fun notifySwitchNeedsATitleThenStartsTheService() {
        val activity = Robolectric.buildActivity(NotifyA::class.java).setupLoaded().get()
        // The saved texts are shown, and typing is saved, after a 500 ms delay.
        waitFor(Duration.ofMillis(100)) { activity.loaded }
        val switch = activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.notifySwitch)
        // With no title typed yet, the click must leave the switch off and start no service.
        switch.performClick()
        assertEquals(false, switch.isChecked)
        assertEquals(null, shadowOf(app).nextStartedService)

        activity.findViewById<EditText>(R.id.notifyTitle).setText("today")
        activity.findViewById<EditText>(R.id.notifyContent).setText("read")
        switch.performClick()
        // peek leaves the start queued, so nextStartedService below still finds it; the service
        // must carry the typed title and content as extras.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val service = shadowOf(app).nextStartedService
        assertEquals(NianService::class.java.name, service.component?.className)
        assertEquals("today", service.getStringExtra("title"))
        assertEquals("read", service.getStringExtra("content"))
    }
}
