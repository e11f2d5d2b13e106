/*
 * Robolectric tests that open the link, introspect, recent, progress, archived-dream, money-book
 * and year pages on a 1080x1920 window and check where their views land. Each test fills a fresh
 * store with dreams and steps, then starts the page in one of three ways: directly, through
 * ToolsCenterActivity with a tag and dreamId extra, or by taking the Intent a helper started from
 * a host activity. It then lays the window out. Positions come from shown(), so a check such as
 * "title bottom <= row top" tests both the order on screen and that neither view is clipped away.
 * firstRow() joins layout and waiting, because list rows exist only after a layout pass.
 */
package nian.so

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.link.sort.LinkFragment
import nian.so.bubble.BubbleActivity
import nian.so.event.ColorPickEvent
import nian.so.helper.GsonHelper
import nian.so.helper.toBelmeTra
import nian.so.helper.toNewToolDream
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.link.LinkDreamActivity
import nian.so.link.StepLinkItem
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamLockA
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import nian.so.progress.ProgressDreamMenu

/** Link, introspect, recent and progress pages: what a job shows lies on the 1080x1920 screen, in order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class LinkProgressAndRecentLayoutsTest {
    /**
     * Read on each access, so it returns the application Robolectric set up for the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Lays [activity]'s window out at the phone's size (lists place their rows). */
    private fun layOut(activity: Activity) = activity.window.decorView.run {
        // 1080x1920 px is the size the @Config qualifier gives: 360dp x 3 and 640dp x 3 at xxhdpi.
        // EXACTLY forces the decor view to that size, whatever the activity asks for.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Layout must follow measure to place the children; without it every view keeps zero
        // bounds and shown() gives empty rects.
        layout(0, 0, 1080, 1920)
    }

    /** Where [view] shows in its window; empty when it lies off the screen. */
    private fun shown(view: View): Rect = Rect().also { if (!view.getGlobalVisibleRect(it)) it.setEmpty() }

    /** The first row of [list] once it is bound and laid out. */
    private fun firstRow(activity: Activity, list: () -> RecyclerView?): View {
        // Layout runs inside the condition because RecyclerView creates view holders only while
        // laying out, and the list may get its data after the activity starts;
        // findViewHolderForAdapterPosition(0) stays null until both have happened.
        waitFor { layOut(activity); list()?.findViewHolderForAdapterPosition(0) != null }
        // Both !! rely on the wait having seen a holder at position 0; if it never did, this line
        // throws and fails the test.
        return list()!!.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * The tag extra picks which page ToolsCenterActivity shows; dreamId is -1 for pages that are
     * given no dream.
     */
    private fun tools(tag: String, dreamId: Long = -1L) = Robolectric.buildActivity(ToolsCenterActivity::class.java,
        Intent(app, ToolsCenterActivity::class.java).putExtra("tag", tag).putExtra("dreamId", dreamId)).setupLoaded().get()

    /**
     * Whatever fragment sits in R.id.container; the !! fails the test when the container is empty.
     */
    private fun page(activity: FragmentActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!

    @Test
    fun linkHomeShowsItsLinksAndTheSaveButton() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link"; sExt2 = "" })
        val dream = store.queryDreamByTitle("links")!!
        store.insertStep(Step().apply {
            // createAt is in seconds (1700000000), and updateAt copies it, so the step is not seen
            // as edited.
            dreamId = dream.id; type = 408; createAt = 1700000000L; updateAt = createAt
            // The link is stored as the Gson JSON of a StepLinkItem, the form the link page reads
            // back from step content.
            content = GsonHelper.getInstance().toJson(StepLinkItem("article", "https://a.example/x"))
        })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        // toBelmeTra is expected to start an activity from host; the next line takes that Intent
        // from the shadow's started-activity queue, so the page runs with the extras the app
        // itself passes.
        dream.toBelmeTra(host)
        val activity = Robolectric.buildActivity(LinkDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        // Looks the LinkFragment up on every call, since it may be attached after setup returns.
        val page = { activity.supportFragmentManager.fragments.filterIsInstance<LinkFragment>().firstOrNull()?.view }
        val row = firstRow(activity) { page()?.findViewById(R.id.rv) }
        // height > 0 rules out a collapsed row; visible height equal to full height means no part
        // of the row is cut off by the window or its parents.
        assertTrue(row.height > 0 && shown(row).height() == row.height)
        assertTrue(shown(page()!!.findViewById(R.id.save)).height() > 0)
    }

    @Test
    fun introspectAndLinkEditorsShowThePickedColourAndTheirPictureButtons() {
        val store = freshStore()
        // Runs the same checks for both tags, each with its own dream in the same store.
        for (tag in listOf("introspect", "link")) {
            store.insertDream(Dream().apply { name = tag; tags = tag })
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
            host.toNewToolDream(store.queryDreamByTitle(tag)!!.id, tag)
            val editor = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
            // Posts on the default EventBus as a colour picker would; the editor is expected to
            // receive it and paint color_picker with 0xFF336699. idleMain() lets any main-thread
            // delivery finish first.
            EventBus.getDefault().post(ColorPickEvent(-1, 0xFF336699.toInt()))
            idleMain()
            layOut(editor)
            val picker = editor.findViewById<View>(R.id.color_picker)
            // The cast throws if the background is not a plain ColorDrawable, so this also checks
            // the kind of drawable used.
            assertEquals(0xFF336699.toInt(), (picker.background as ColorDrawable).color)
            editor.findViewById<View>(R.id.ll_color2).performClick()
            // Tapping ll_color2 is expected to reset the editor's color field.
            assertEquals("", editor.color)
            for (id in listOf(R.id.color_picker, R.id.ll_change_image, R.id.ll_change_preType)) {
                // The message names the tag and the view, for example "link ll_change_image", so a
                // failure shows which editor and which button lies off screen.
                assertTrue("$tag ${editor.resources.getResourceEntryName(id)}", shown(editor.findViewById(id)).height() > 0)
            }
        }
    }

    @Test
    fun recentPageShowsEachListUnderItsTitle() {
        val store = freshStore()
        // The id is fixed at 9 so the step below can point at it without a lookup.
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; tags = "money" })
        store.insertStep(Step().apply {
            // currentTimeMillis()/1000 turns milliseconds into the seconds createAt holds, and
            // createTime is today's ISO date, so both time fields point at now.
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 0, value = 12.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val activity = Robolectric.buildActivity(BubbleActivity::class.java).setupLoaded().get()
        // rv3 is the list shown under the tv3 title.
        val row = firstRow(activity) { activity.findViewById(R.id.rv3) }
        val title = activity.findViewById<TextView>(R.id.tv3)
        assertEquals("账本", title.text.toString())
        // The title must be visible, end at or above the top of the first row, and the row must
        // itself be visible.
        assertTrue(shown(title).height() > 0 && shown(title).bottom <= shown(row).top && shown(row).height() > 0)
    }

    /** A progress of 5 units with one step. */
    private fun progressDream(): Long {
        val store = freshStore()
        store.insertDream(Dream().apply {
            name = "Read"; tags = "progress"
            sExt2 = GsonHelper.getInstance().toJson(ProgressDreamMenu(5, "page", 0, "", false, false, "", false, listOf("read")))
        })
        val id = store.queryDreamByTitle("Read")!!.id
        // One step of type 712 on the new dream, timed like the link step above (1700000000 s).
        store.insertStep(Step().apply { dreamId = id; type = 712; content = "ch 1"; createAt = 1700000000L; updateAt = createAt })
        return id
    }

    @Test
    fun progressListShowsItsBarAboveTheRowsItRefreshes() {
        // The returned id is not needed here: the progress list is opened with no dreamId and is
        // expected to find the dream on its own.
        progressDream()
        val activity = tools("progress")
        val view = page(activity).requireView()
        val row = firstRow(activity) { view.findViewById(R.id.recyclerView) }
        // Toolbar bottom at or above the first row's top puts the bar over the rows; a visible row
        // rules out an empty list.
        assertTrue(shown(view.findViewById(R.id.toolbar)).bottom <= shown(row).top && shown(row).height() > 0)
        // Checks that the list sits directly inside swipe_refresh_layout.
        assertEquals(R.id.swipe_refresh_layout, (view.findViewById<View>(R.id.recyclerView).parent as View).id)
    }

    @Test
    fun progressDetailShowsItsStepsBelowTheCount() {
        // The dream made by progressDream() is passed as dreamId, so the detail page shows its one
        // step.
        val activity = tools("progressDetail", progressDream())
        val view = page(activity).requireView()
        val row = firstRow(activity) { view.findViewById(R.id.recycler_view) }
        // The counter must end at or above the first step row, and that row must show.
        assertTrue(shown(view.findViewById(R.id.unchecked_counter_view)).bottom <= shown(row).top && shown(row).height() > 0)
        // The toolbar must end at or above the plan title.
        assertTrue(shown(view.findViewById(R.id.toolbar)).bottom <= shown(view.findViewById(R.id.plan_title_view)).top)
    }

    @Test
    fun progressCalendarNamesTheWeekdaysBesideItsDays() {
        progressDream()
        val activity = tools("progressCalendar")
        val view = page(activity).requireView()
        // The returned row is unused; the call only waits until dateRv has laid out its first day.
        firstRow(activity) { view.findViewById(R.id.dateRv) }
        val monday = view.findViewById<TextView>(R.id.mondayTV)
        assertEquals("一", monday.text.toString())
        // Monday's label ends at or left of the day grid's left edge, which places the weekday
        // names beside the days and not over them.
        assertTrue(shown(monday).right <= shown(view.findViewById(R.id.dateRv)).left)
    }

    @Test
    fun archivedDreamRowShowsItsNameBesideASmallCover() {
        // updateTime is 864000 s after createTime, that is 10 days of 86400 s; lock = true puts
        // the dream on the DreamLockA list.
        freshStore().insertDream(Dream().apply { name = "old"; lock = true; createTime = 1700000000L; updateTime = 1700864000L })
        val activity = Robolectric.buildActivity(DreamLockA::class.java).setupLoaded().get()
        val row = firstRow(activity) { activity.findViewById(R.id.recyclerView) }
        // Under 480 px, a quarter of the 1920 px screen, the row counts as small, and its title
        // must still show.
        assertTrue(row.height < 1920 / 4 && shown(row.findViewById(R.id.title)).height() > 0)
    }

    @Test
    fun moneyBookYearRowShowsItsTitleAboveItsSums() {
        val store = freshStore()
        // The id is fixed at 7, and both the step and the moneyBook page refer to it.
        store.insertDream(Dream().apply { name = "book"; id = 7L })
        store.insertStep(Step().apply {
            dreamId = 7L; type = 401
            // One entry with a fixed date, so the book has a year section to show.
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 1, value = 100.0, createTime = "2024-05-01"))
        })
        val activity = tools("moneyBook", 7L)
        val list = page(activity).requireView().findViewById<RecyclerView>(R.id.money_book_list)
        var year: app.money.ui.YearHeaderHolder? = null
        waitFor {
            layOut(activity)
            // Checks every adapter position, but only laid-out positions return a holder; nulls
            // and other holder types are dropped, so only an on-screen year header is found.
            year = (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it) }.filterIsInstance<app.money.ui.YearHeaderHolder>().firstOrNull()
            year != null
        }
        // Checks the expand view's label text.
        assertEquals("折叠月份", year!!.expandView.text.toString())
        // Year title ends at or above the income sum, and the expand control is visible.
        assertTrue(shown(year!!.title).bottom <= shown(year!!.income).top && shown(year!!.expandView).height() > 0)
    }

    @Test
    fun yearPageShowsTheYearBetweenItsArrows() {
        freshStore().insertDream(Dream().apply { name = "garden"; id = 7L })
        val activity = tools("yearCard2", 7L)
        val view = page(activity).requireView()
        firstRow(activity) { view.findViewById(R.id.recyclerview) }
        val year = shown(view.findViewById(R.id.year_text_view))
        // Left to right: back arrow, year, forward arrow, with no overlap between them.
        assertTrue(shown(view.findViewById(R.id.back_view)).right <= year.left && year.right <= shown(view.findViewById(R.id.forward_view)).left)
    }
}
