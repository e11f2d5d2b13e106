/*
 * Layout tests for tool pages and related screens at 360x640dp xxhdpi, which is 1080x1920 px. Each
 * test seeds the store and opens its page, mostly through tool, which starts ToolsCenterActivity
 * with a tag and any extras. It waits until the page has filled its views, lays the root out at
 * the screen size with layOut, and compares rectangles from rect. The checks cover order from top
 * to bottom, shared row centres, pixel heights, and staying within the screen through onScreen.
 * Many waitFor conditions call layOut on each pass, because a RecyclerView binds its rows only
 * during layout.
 */
package nian.so

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.calendar.CalendarFragment as MenstruationCalendarFragment
import app.calendar.MenstruationRepository
import app.countdown.ui.CalendarFragment
import app.countdown.ui.CalendarPagerFragment
import app.countdown.ui.CountDownListFragment
import app.dream.ui3.DreamViewHolder
import app.dream.ui3.QuickEntryFragment
import app.dream.ui3.StepContentFragment
import app.dream.ui3.StepItemHolder
import nian.so.helper.GsonHelper
import nian.so.helper.setUserNotifyDreamId
import nian.so.helper.toAudioPlay
import nian.so.helper.setUserNotifyRemoteDreamId
import nian.so.helper.toStepShareCard
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepCountDownContent
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.StepShareCardA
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

/** Tool pages: each page shows what its job fills on a 1080x1920 screen, in the order the code fills it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ToolPageLayoutsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * build adds extras such as "date" to the intent before the activity starts; by default it
     * adds none.
     */
    private fun tool(tag: String, build: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", tag).apply(build)
    ).setupLoaded().get()

    /** Lays [root] out at 1080x1920, as the page's window is. */
    private fun layOut(root: View) {
        // EXACTLY specs force the size whatever window Robolectric provided: 360dp and 640dp at
        // the 3x density give 1080 and 1920 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** Where [view] lies in [root]. */
    private fun rect(root: View, view: View) = Rect().also { view.getDrawingRect(it); (root as ViewGroup).offsetDescendantRectToMyCoords(view, it) }

    /** [view] has a size and lies within the 1080x1920 [root]. */
    private fun onScreen(root: View, view: View): Boolean = rect(root, view).let { it.height() > 0 && it.width() > 0 && it.bottom <= 1920 && it.top >= 0 }

    @Test
    fun countdownListShowsEveryCountdownBelowItsButtons() {
        val store = freshStore()
        // Four steps of type 706 whose dates lie 10, 20, 30 and 40 days ahead, titled "exam 1" to
        // "exam 4".
        for (i in 1..4) store.insertStep(Step().apply {
            type = 706
            content = GsonHelper.getInstance().toJson(StepCountDownContent(LocalDate.now().plusDays(i * 10L), null, "exam $i", "", "#2196F3", 0, i.toLong(), true))
        })
        val activity = tool("ToolsOfCountDown")
        // The list page is a child of the container fragment, not the container itself.
        val list = activity.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.filterIsInstance<CountDownListFragment>().first()
        val root = list.requireView()
        waitFor { layOut(root); list.recyclerView.childCount == 4 }
        // Each control's resource entry name is the failure message, so a failure names the view
        // that is off screen.
        for (id in listOf(R.id.editText, R.id.view_year, R.id.view_settings, R.id.view_add)) assertTrue(app.resources.getResourceEntryName(id), onScreen(root, root.findViewById(id)))
        val titles = (0 until 4).map { list.recyclerView.getChildAt(it).findViewById<TextView>(R.id.item_count_down_title) }
        // The titles are compared as sets, because the test does not fix the order of the rows.
        assertEquals((1..4).map { "exam $it" }.toSet(), titles.map { it.text.toString() }.toSet())
        assertTrue(titles.all { onScreen(root, it) })
        // 144 px is 48dp at 3x.
        assertEquals(144, list.recyclerView.getChildAt(0).findViewById<View>(R.id.item_count_down_cover).height)
    }

    @Test
    fun todoRowsHoldTheirCheckTitleAndIconOnOneLine() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "shop"; tags = "todo" })
        val id = store.queryDreamByTitle("shop")!!.id
        // Two steps of types 101 and 102 with the same createAt.
        for ((text, kind) in listOf("milk" to 101, "eggs" to 102)) store.insertStep(Step().apply { dreamId = id; content = text; createAt = 1_700_000_000L; updateAt = createAt; type = kind })
        val activity = Robolectric.buildActivity(DreamStepsOfTodoActivity::class.java, Intent(app, DreamStepsOfTodoActivity::class.java).putExtra("dreamId", id)).setupLoaded().get()
        waitFor { activity.todoWraps.size == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.steps_rv)
        waitFor { layOut(list); list.childCount == 2 }
        // Exactly one row of each holder type must exist; the StepItemHolder row is the one that
        // must read "milk".
        val todo = (0 until 2).map { list.findViewHolderForAdapterPosition(it) }.filterIsInstance<StepItemHolder>().single()
        val done = (0 until 2).map { list.findViewHolderForAdapterPosition(it) }.filterIsInstance<DreamViewHolder>().single()
        assertEquals("milk", todo.title.text.toString())
        for ((row, parts) in listOf(todo.itemView to listOf(todo.checkBox, todo.title, todo.icon), done.itemView to listOf(done.checkBox, done.titleView, done.iconView))) {
            // A row must stay under 240 px, an eighth of the screen height.
            assertTrue("row is ${row.height} px high", row.height < 1920 / 8)
            val centres = parts.map { rect(row, it) }.onEach { assertTrue("$it", it.height() > 0) }.map { it.centerY() }
            // The check box, title and icon count as on one line when their vertical centres lie
            // within 48 px (16dp) of each other.
            assertTrue("$centres", centres.max() - centres.min() < 48)
        }
    }

    @Test
    fun quickEntryShowsEachNotebookSlotAtIconSize() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "读书" })
        store.insertDream(Dream().apply { name = "跑步" })
        // The first dream goes into the local notify slot and the second into the remote one,
        // which the test expects to show as slots one and six.
        setUserNotifyDreamId(app, store.queryDreamByTitle("读书")!!.id)
        setUserNotifyRemoteDreamId(app, store.queryDreamByTitle("跑步")!!.id)
        val activity = tool("NotifyDreamOpen")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as QuickEntryFragment
        waitFor(java.time.Duration.ofMillis(20)) { page.loaded }
        val root = page.requireView()
        layOut(root)
        assertTrue(onScreen(root, root.findViewById(R.id.share_dream)) && onScreen(root, page.userNotifySwitch))
        for ((image, name) in listOf(page.imageOne to page.nameOne, page.imageSix to page.nameSix)) {
            // 120 px is 40dp at 3x.
            assertEquals(120, image.height)
            // Each name must be on screen and share its image's vertical centre.
            assertTrue(onScreen(root, name) && rect(root, name).centerY() == rect(root, image).centerY())
        }
        assertEquals(listOf("读书", "跑步"), listOf(page.nameOne, page.nameSix).map { it.text.toString() })
    }

    @Test
    fun onThisDayPagerTakesThePageBelowItsTabs() {
        freshStore()
        val activity = tool("HistoryDay") { putExtra("date", "2024-05-10") }
        val root = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        layOut(root)
        val pager = root.findViewById<ViewPager>(R.id.viewpager)
        // The pager must take more than 1440 px, three quarters of the screen, leaving the rest to
        // the tabs above it.
        assertTrue("pager is ${pager.height} px high", pager.height > 1920 * 3 / 4)
    }

    @Test
    fun moodStatsShowsItsYearAboveTheRatesAndEachRateUnderItsTitle() {
        freshStore()
        val activity = tool("moodAnalytics")
        val root = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        val year = root.findViewById<RecyclerView>(R.id.layYearRate)
        // Holds once the year list has exactly one row.
        waitFor { layOut(root); year.childCount == 1 }
        // The year arrows must end above the calendar.
        assertTrue(rect(root, root.findViewById(R.id.nextYear)).bottom <= rect(root, root.findViewById(R.id.calendarView)).top)
        val row = year.getChildAt(0)
        // That row is titled with the current year.
        assertEquals(LocalDate.now().year.toString(), row.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(rect(row, row.findViewById(R.id.title)).bottom <= rect(row, row.findViewById(R.id.chart)).top)
    }

    @Test
    fun poemPageShowsTitleAuthorAndLinesInOrderAboveItsButtons() {
        freshStore()
        val activity = tool("fenronor")
        waitFor(java.time.Duration.ofMillis(50)) { activity.findViewById<TextView>(R.id.fenronor_paragraphs)?.text?.isNotEmpty() == true }
        // rootView of the title covers the whole window, including views outside the fragment.
        val root = activity.findViewById<View>(R.id.fenronor_title).rootView
        layOut(root)
        val (title, author, lines) = listOf(R.id.fenronor_title, R.id.fenronor_subtitle, R.id.fenronor_paragraphs).map { rect(root, root.findViewById(it)) }
        // Title above author, and author above the lines.
        assertTrue("$title $author $lines", title.bottom <= author.top && author.bottom <= lines.top)
        for (id in listOf(R.id.fenronor_like, R.id.fenronor_cut, R.id.fenronor_share)) assertTrue(onScreen(root, root.findViewById(id)))
    }

    @Test
    fun countdownFormHeadsItsNamedInputsWithItsToolbar() {
        freshStore()
        val form = tool("countdown_new") { putExtra("date", "2030-01-02") }
        val root = form.findViewById<View>(R.id.titleInput).rootView
        layOut(root)
        val bar = root.findViewById<Toolbar>(R.id.countDownEditFragment_772)
        // The toolbar title must be exactly this text.
        assertEquals("新建", bar.title.toString())
        assertTrue(onScreen(root, bar) && rect(root, bar).bottom <= rect(root, root.findViewById(R.id.titleInput)).top)
        val hints = listOf(R.id.titleInput, R.id.noteInput, R.id.contentInput).map { root.findViewById<EditText>(it).hint?.toString() }
        // The three hints are compared in the order of the inputs.
        assertEquals(listOf("标题", "标签", "提前天数"), hints)
        assertTrue(onScreen(root, root.findViewById(R.id.typeSeven)))
    }

    @Test
    fun miniToolsListsItsToolsUnderItsToolbar() {
        freshStore()
        val root = tool("toolOther").supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        layOut(root)
        val rows = listOf(R.id.toolbar, R.id.to_ttsactivity, R.id.to_timeractivity, R.id.to_te4rssactivity).map { rect(root, root.findViewById(it)) }
        // Each pair of neighbours must touch: the upper row's bottom equals the lower row's top,
        // and the lower row has a height; e.g. a toolbar at 0..168 needs the next row to start at
        // 168.
        assertTrue("$rows", rows.zipWithNext().all { (above, below) -> above.bottom == below.top && below.height() > 0 })
    }

    @Test
    fun countdownCalendarRowShowsColourPictureTitleAndDaysOnOneLine() {
        freshStore().insertStep(Step().apply {
            type = 706
            // A countdown 3 days ahead with hideInCalendar false, so it shows in the calendar.
            content = GsonHelper.getInstance().toJson(StepCountDownContent(LocalDate.now().plusDays(3), null, "exam", "", "", 0, 1L, false, hideInCalendar = false))
        })
        val pager = tool("ToolsOfCountDown").supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment
        // Page 1 is the second page of the pager, where the CalendarFragment is expected.
        pager.pager.currentItem = 1
        idleMain()
        val calendar = pager.childFragmentManager.fragments.filterIsInstance<CalendarFragment>().first()
        // Holds once the items include "exam" and loading has finished.
        waitFor(java.time.Duration.ofMillis(50)) { calendar.items.any { it.event?.title == "exam" } && !calendar.loading }
        val list = calendar.requireView().findViewById<RecyclerView>(R.id.event_list)
        val index = calendar.items.indexOfFirst { it.event?.title == "exam" }
        // Scrolls to the item so that the next layout creates its row.
        list.scrollToPosition(index)
        var row: View? = null
        waitFor { layOut(calendar.requireView()); row = list.findViewHolderForAdapterPosition(index)?.itemView; row != null }
        assertEquals("exam", row!!.findViewById<TextView>(R.id.title).text.toString())
        val centres = listOf(R.id.color_view, R.id.earthquakeImageView, R.id.title, R.id.tv_days).map { rect(row!!, row!!.findViewById(it)) }
            .onEach { assertTrue("$it", it.height() > 0) }.map { it.centerY() }
        // The four parts count as on one line when their centres lie within 2 px of each other.
        assertTrue("$centres", centres.max() - centres.min() <= 2)
    }

    @Test
    fun moodDaysShowTheirDateAtTheTopOfEachDay() {
        freshStore()
        val activity = tool("moodHome")
        val root = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        val days = root.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { layOut(root); days.childCount > 0 }
        val day = days.getChildAt(0)
        val date = day.findViewById<TextView>(R.id.mood_item_date_text)
        assertTrue(date.text.isNotEmpty())
        // The date must begin within 12 px (4dp) of the top of the day.
        assertTrue("date lies at ${rect(day, date)}", rect(day, date).top <= 12)
    }

    @Test
    fun archivedDreamRowStartsWithItsNameAndPicture() {
        // lock = true marks the dream so that it lists on the dreamLock page.
        freshStore().insertDream(Dream().apply { name = "Morning Run"; lock = true; createTime = 1_700_000_000L; updateTime = 1_700_086_400L })
        val root = tool("dreamLock").supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { layOut(root); list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Morning Run", row.findViewById<TextView>(R.id.name_text).text.toString())
        // Both the picture and the name must begin within 12 px of the top of the row.
        assertTrue(listOf(R.id.image, R.id.name_text).all { rect(row, row.findViewById(it)).top <= 12 })
    }

    @Test
    fun stepCardTextPageDrawsItsTextInsideTheScrolledCard() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read"; id = 5L })
        val step = Step().apply { dreamId = 5L; content = "quote"; createAt = 1_700_000_000L }
        store.insertStep(step)
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setupLoaded().get()
        // toStepShareCard starts an activity from host, and its intent is passed on unchanged
        // below, with all its extras.
        host.toStepShareCard(step)
        val activity = Robolectric.buildActivity(StepShareCardA::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        // Page 2 is the third page, where the StepContentFragment is expected.
        activity.pager.currentItem = 2
        var page: StepContentFragment? = null
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<StepContentFragment>().firstOrNull(); page?.view != null }
        val card = page!!.scrollView!!
        layOut(page!!.requireView())
        val text = page!!.requireView().findViewById<TextView>(R.id.wpw_mn_map_text)
        assertEquals("quote", text.text.toString())
        // The scroll view holds exactly one child of non-zero height, and the text has a height
        // inside it.
        assertTrue(card.childCount == 1 && rect(card, text).height() > 0 && card.getChildAt(0).height > 0)
    }

    @Test
    fun readAloudShowsItsTextAboveItsTwoButtons() {
        freshStore()
        // The text to read goes in under the "date" extra.
        val root = tool("tts") { putExtra("date", "春眠不觉晓") }.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        layOut(root)
        val (text, read, stop) = listOf(R.id.content, R.id.tvload, R.id.tobtsstop).map { rect(root, root.findViewById(it)) }
        // Text above both buttons; the buttons share a top edge with read left of stop, and stop
        // ends within the screen.
        assertTrue("$text $read $stop", text.bottom <= read.top && read.top == stop.top && read.right <= stop.left && stop.bottom <= 1920)
    }

    @Test
    fun digitalHealthHeadsItsGridsWithTheWeekAndItsArrows() {
        freshStore()
        val root = tool("useTime").supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // Waits until the week range is filled, because the check depends on the range's width.
        waitFor { root.findViewById<TextView>(R.id.timeDateRange).text.isNotEmpty() }
        layOut(root)
        val (left, range, right, grid) = listOf(R.id.dateLeft, R.id.timeDateRange, R.id.dateRight, R.id.recyclerView).map { rect(root, root.findViewById(it)) }
        // Left arrow, range, then right arrow from left to right, with the grid below the range.
        assertTrue("$left $range $right $grid", left.right <= range.left && range.right <= right.left && range.bottom <= grid.top)
    }

    @Test
    fun flipGameShowsItsLevelAndTimeAboveTheCardsAndStart() {
        val activity = Robolectric.buildActivity(nian.so.game.GameCenterActivity::class.java).setupLoaded().get()
        val games = activity.findViewById<RecyclerView>(R.id.recyclerView)
        layOut(games)
        // Clicking join on the first game row opens the game into the rootView container.
        games.getChildAt(0).findViewById<View>(R.id.join).performClick()
        idleMain()
        val root = activity.supportFragmentManager.findFragmentById(R.id.rootView)!!.requireView()
        layOut(root)
        val (title, level, time, start) = listOf(R.id.levelPickTitle, R.id.levelPick, R.id.timeShow, R.id.start).map { rect(root, root.findViewById(it)) }
        // Level title and level picker share a centre, the time sits above start, and start ends
        // within the screen.
        assertTrue("$title $level $time $start", title.centerY() == level.centerY() && time.bottom <= start.top && start.bottom <= 1920)
    }

    @Test
    fun menstruationEditorShowsItsDayThenBothRowsOfMarksThenItsButtons() {
        // External storage is marked mounted before the store or the repository is used.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        freshStore()
        // A record for today with the value 1, so the calendar finds one for today.
        MenstruationRepository().setRecord(LocalDate.now(), 1)
        val activity = tool("menstruation")
        val host = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        var calendar: MenstruationCalendarFragment? = null
        // Holds once the calendar's view model returns today's record.
        waitFor { calendar = host.childFragmentManager.fragments.filterIsInstance<MenstruationCalendarFragment>().firstOrNull(); calendar?.getViewModel()?.findRecordOn(LocalDate.now()) != null }
        // The right button opens the sheet that is looked up below by the tag
        // "MenstruationRecordBottomDialog".
        calendar!!.rightButton.performClick()
        var sheet: View? = null
        waitFor { sheet = activity.supportFragmentManager.findFragmentByTag("MenstruationRecordBottomDialog")?.view; sheet?.findViewById<TextView>(R.id.time)?.text?.isNotEmpty() == true }
        layOut(sheet!!)
        // Indices 0 to 7 follow this list, which the assertion below relies on.
        val r = listOf(R.id.time, R.id.cycle1_unit1, R.id.cycle1_unit3, R.id.cycle2_unit1, R.id.cycle2_unit3, R.id.content, R.id.delete_menstruation, R.id.save_menstruation)
            .map { rect(sheet!!, sheet!!.findViewById(it)) }
        // The day, the first row of marks side by side, the second row, the note, then 删除 beside 保存.
        assertTrue("$r", r[0].bottom <= r[1].top && r[1].top == r[2].top && r[2].bottom <= r[3].top && r[3].top == r[4].top &&
            r[4].bottom <= r[5].top && r[5].bottom <= r[6].top && r[6].top == r[7].top)
    }

    @Test
    fun audioPlayerShowsItsTimesBesideTheBarAndNamesItsLoopSwitch() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "voice"; id = 3L })
        // images holds the recording's path followed by further fields separated by "||";
        // insertStep returns the new step's id.
        val stepId = store.insertStep(Step().apply { dreamId = 3L; content = "morning note"; images = "/sdcard/nian/rec.m4a||1714000000||125000||2048||[]" })
        // Tells ShadowMediaPlayer that this path has a duration of 125000 ms and a preparation
        // delay of 0, so the player can prepare it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/nian/rec.m4a"), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(125000, 0))
        val service = Robolectric.buildService(nian.so.audio.AudioPlayService::class.java).create().get()
        // Registers the service's binder with the shadow application, as in the clock test.
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, nian.so.audio.AudioPlayService::class.java), service.onBind(Intent()))
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setupLoaded().get()
        host.toAudioPlay(stepId)
        var intent: Intent? = null
        // toAudioPlay starts the player through host, and the test waits until the shadow has
        // recorded that intent.
        waitFor { intent = shadowOf(host).nextStartedActivity; intent != null }
        val activity = Robolectric.buildActivity(nian.so.audio.AudioPlayActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.audioPlayManager != null }
        val root = activity.findViewById<View>(android.R.id.content)
        layOut(root)
        val (time, bar, total) = listOf(R.id.audioTime, R.id.seekBar, R.id.audioTotalTime).map { rect(root, root.findViewById(it)) }
        // Current time, bar and total time from left to right, with the time's centre within 2 px
        // of the bar's.
        assertTrue("$time $bar $total", time.right <= bar.left && bar.right <= total.left && Math.abs(time.centerY() - bar.centerY()) <= 2)
        assertEquals("单曲循环", activity.findViewById<TextView>(R.id.loopSwitch).text.toString())
        // The play button must have a size and lie on screen.
        assertTrue(onScreen(root, root.findViewById(R.id.playButton)))
    }
}
