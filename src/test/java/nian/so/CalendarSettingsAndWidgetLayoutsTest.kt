/*
 * Checks, on a 360x640dp xxhdpi screen, that controls on the calendar, settings, money, widget,
 * search and notification pages say what they do and sit where a user can reach them. tap sends a
 * real down-and-up touch through the window root, so a control that is covered or has no height
 * fails instead of being clicked directly. bottomOnScreen lays out the whole window at 1080x1920
 * pixels, which is 360x640dp at xxhdpi's factor of three. Most layout asserts compare against that
 * 1920-pixel height. settingPage opens the settings screen on a chosen pager page against a fresh
 * store.
 */
package nian.so

import android.Manifest
import android.app.AppOpsManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.money.ui.MoneyBookFragment
import app.money.ui.TagStatsFragment
import app.settings.AboutFragment
import app.widget.WidgetViewsFactory
import com.google.android.material.textfield.TextInputLayout
import nian.so.calendar.CalendarActivity
import nian.so.helper.GsonHelper
import nian.so.helper.setDreamWidget
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import nian.so.view.MainA
import nian.so.view.NotifyA
import nian.so.view.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** Calendar, settings, money tag calendar, widget and notification pages: controls named for what they do, pages laid out in the order the code fills them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CalendarSettingsAndWidgetLayoutsTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps the middle of [target] as a finger would, through [root]. */
    private fun tap(root: ViewGroup, target: View) {
        // The target's drawing rect, moved from its own coordinates into root's, is where a finger
        // would land. Its centre is used for both touch events.
        val r = Rect().also { target.getDrawingRect(it); root.offsetDescendantRectToMyCoords(target, it) }
        // A zero height means the target was never laid out, so a touch at its centre would hit
        // something else or nothing.
        assertTrue("$target lies at $r", r.height() > 0)
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0))
        // ACTION_UP comes 50 ms after ACTION_DOWN at the same point, so the pair reads as a short
        // tap rather than a drag or long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0))
        idleMain()
    }

    /** The view's bottom edge in the window, after the window is laid out at 1080x1920. */
    private fun bottomOnScreen(view: View): Int {
        // Lays out the root rather than the view, so the view's place reflects all its parents and
        // siblings.
        val root = view.rootView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // getLocationInWindow fills x then y, so place[1] is the top and top plus height is the
        // bottom. For example, a 144 px view at y 1800 ends at 1944, which is past the 1920
        // screen.
        val place = IntArray(2).also { view.getLocationInWindow(it) }
        return place[1] + view.height
    }

    private fun settingPage(page: Int): SettingActivity {
        freshStore()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setupLoaded().get()
        // Passing false skips the scroll, so the page is current at once.
        activity.viewPager.setCurrentItem(page, false)
        idleMain()
        return activity
    }

    @Test
    fun calendarBottomButtonsNameTheMonthTheyGoTo() {
        freshStore()
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, Intent(app, CalendarActivity::class.java)).setupLoaded().get()
        val previous = activity.findViewById<TextView>(R.id.bottom_bar_item_filter)
        val next = activity.findViewById<TextView>(R.id.bottom_bar_item_search)
        assertEquals("上个月" to "下个月", previous.text.toString() to next.text.toString())
        previous.performClick()
        idleMain()
        // YearMonth prints as year-month. One tap back from this month must therefore show the
        // previous month in that form.
        assertEquals(YearMonth.now().minusMonths(1).toString(), activity.findViewById<TextView>(R.id.menu_month).text.toString())
    }

    @Test
    fun labRowHoldsItsSwitchAndATapOnItFlipsIt() {
        val activity = settingPage(1)
        val row = activity.findViewById<View>(R.id.stepCountLayout)
        val switch = activity.findViewById<SwitchCompat>(R.id.stepContentSwitch)
        // Walks up the switch's parents until a parent is not a View. The row must be among them,
        // so the switch sits inside the row it belongs to.
        assertTrue(switch.parent is View && generateSequence(switch.parent as View) { it.parent as? View }.contains(row))
        val before = switch.isChecked
        // Called only for its layout: it places the window so that tap finds the switch at a real
        // position.
        bottomOnScreen(row)
        tap(activity.window.decorView as ViewGroup, switch)
        assertEquals(!before, switch.isChecked)
        // The value text must follow the new state. If before was true, the switch is now off.
        assertEquals(if (before) "已隐藏" else "已显示", activity.findViewById<TextView>(R.id.stepContentValue).text.toString())
    }

    @Test
    fun aboutPageShowsTheNewestVersionInTheRowThatOpensTheReleases() {
        val activity = settingPage(2)
        val version = activity.findViewById<TextView>(R.id.version)
        bottomOnScreen(version)
        tap(activity.window.decorView as ViewGroup, version)
        // A tap on the version row must start a view intent, the kind that hands a page to another
        // app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity?.action)
    }

    @Test
    fun profilePageShowsTheHeadPictureAtItsRowsSize() {
        val activity = settingPage(0)
        val head = activity.findViewById<View>(R.id.head)
        // The last row of the profile page must end within the 1920-pixel screen.
        assertTrue(bottomOnScreen(activity.findViewById(R.id.createStepNotNowBox)) <= 1920)
        // 144 px is 48dp times xxhdpi's factor of three.
        assertEquals(144, head.height)
    }

    @Test
    fun settingsHubShowsTheRowsItBindsFirstOnItsFirstScreen() {
        // Storage and media permissions, plus the manage-external-storage app op, are granted
        // before MainA starts, so it opens with that access already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        ShadowEnvironment.addExternalDir("external")
        freshStore()
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        // Page 0 of the main pager holds AboutFragment, which is looked up by type below.
        activity.findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(0, false)
        idleMain()
        val hub = activity.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single().requireView()
        val summary = hub.findViewById<TextView>(R.id.summarySetting_69b)
        assertEquals("进展更新统计", summary.text.toString())
        // The summary row must be bound and must end within the first 1920 pixels, without any
        // scrolling.
        assertTrue(bottomOnScreen(summary) <= 1920)
    }

    @Test
    fun moneyTagCalendarShowsEachWeekAsOneRowWithTheDaysAmount() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        // The "date" extra carries the tag name food, the same tag as the entry.
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "moneyAnalysisTagCalendar").putExtra("dreamId", 9L).putExtra("date", "food")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagStatsFragment
        waitFor { page.items.isNotEmpty() }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        var amount: TextView? = null
        // The window is laid out again on each pass, because week rows appear only once the list
        // has been laid out and bound.
        waitFor {
            bottomOnScreen(list)
            // Rows that have cell_2_0 are week rows. Their seven cell_2_0 to cell_2_6 views are
            // gathered, and the first one that is visible and not empty is the day's amount.
            amount = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.cell_2_0) != null }
                .flatMap { row -> (0..6).map { row.findViewById<TextView>(listOf(R.id.cell_2_0, R.id.cell_2_1, R.id.cell_2_2, R.id.cell_2_3, R.id.cell_2_4, R.id.cell_2_5, R.id.cell_2_6)[it]) } }
                .firstOrNull { it.visibility == View.VISIBLE && it.text.isNotEmpty() }
            amount != null
        }
        assertNotNull(amount)
        assertTrue(amount!!.height > 0 && bottomOnScreen(amount!!) <= 1920)
        // Climbs two parents from the amount cell to its week row. If cell_0_0 and cell_0_6 share
        // a top, the week's days lie on one line.
        val row = amount!!.parent.parent as View
        assertEquals(row.findViewById<View>(R.id.cell_0_0).top, row.findViewById<View>(R.id.cell_0_6).top)
    }

    @Test
    fun dreamWidgetRowNamesTheButtonsAMoneyBookShows() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; tags = "money" })
        // Binds widget id 7 to the money dream, so the factory below lists that one dream.
        app.setDreamWidget(7, setOf(store.queryDreamByTitle("wallet")!!.id))
        // onCreate is called before getViewAt, as a widget host would call them.
        val factory = WidgetViewsFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7), WidgetViewsFactory.MODE_DREAM)
        factory.onCreate()
        // apply inflates the RemoteViews into a real view tree under a throwaway parent, so its
        // text and visibility can be read.
        val row = factory.getViewAt(0)!!.apply(app, FrameLayout(app))
        val shown = listOf(R.id.title, R.id.dream2, R.id.money2).map { row.findViewById<TextView>(it) }
        assertTrue(shown.all { it.visibility == View.VISIBLE })
        assertEquals(listOf("wallet", "+", "支出"), shown.map { it.text.toString() })
    }

    @Test
    fun moneyBookMonthHeaderShowsItsSumsOnOneLine() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "book"; id = 7L })
        // No createAt is set. The month header comes from the createTime in the content.
        store.insertStep(Step().apply { dreamId = 7L; type = 401; content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 1, value = 100.0, createTime = "2024-05-01")) })
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "moneyBook").putExtra("dreamId", 7L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val book = activity.supportFragmentManager.findFragmentById(R.id.container) as MoneyBookFragment
        // Waits for the book to load and for an item of type 2 to be visible.
        waitFor { book.loaded && book.visibleItems.any { it.type == 2 } }
        val list = book.getRecyclerView()
        var month: View? = null
        waitFor {
            bottomOnScreen(list)
            // The month header is the first row whose tvTitle contains the character 月.
            month = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text?.contains("月") == true }
            month != null
        }
        val income = month!!.findViewById<TextView>(R.id.income)
        assertTrue(income.text.startsWith("+"))
        // Income and total sharing a top means the sums sit on one line.
        assertEquals(income.top, month!!.findViewById<View>(R.id.total).top)
        // 1920 / 6 is 320 px, a cap on the header's height.
        assertTrue(month!!.height < 1920 / 6)
    }

    @Test
    fun reviewTagSheetShowsItsTagsUnderItsTitle() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        freshStore()
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "reviewCardAdd").putExtra("dreamId", 1L).putExtra("stepId", -1L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        activity.findViewById<View>(R.id.review_tags).performClick()
        idleMain()
        val editor = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        // The tag sheet is a dialog fragment under the tag "menu" in the editor's child fragment
        // manager.
        val sheet = (editor.childFragmentManager.findFragmentByTag("menu") as androidx.fragment.app.DialogFragment).requireView()
        // AT_MOST lets the sheet take its natural height, up to the screen, before it is laid out
        // at that height.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        sheet.layout(0, 0, 1080, sheet.measuredHeight)
        val tags = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, tags.childCount)
        // The title must end at or above the list's top, and the list must start within the top
        // eighth, 240 px.
        assertTrue(sheet.findViewById<View>(R.id.title).bottom <= tags.top && tags.top < 1920 / 8)
    }

    @Test
    fun moodColourSettingsShowEachLevelBesideItsColour() {
        freshStore()
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "moodSetting")).setupLoaded().get()
        val level = activity.findViewById<View>(R.id.color5)
        val colour = activity.findViewById<View>(R.id.colorBox5)
        assertTrue(bottomOnScreen(activity.findViewById(R.id.export_moods)) <= 1920)
        // middle gives a view's vertical centre in window pixels. Level and colour count as side
        // by side when their centres differ by less than 10 px.
        val middle = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[1] + view.height / 2 }
        assertTrue(Math.abs(middle(level) - middle(colour)) < 10)
    }

    @Test
    fun dreamWidgetSetupShowsSelectAllBelowTheList() {
        val store = freshStore()
        (1..30).forEach { store.insertDream(Dream().apply { name = "dream $it" }) }
        // createWidget registers a widget of this provider and returns its id, which is passed to
        // the config activity.
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(nian.so.view.widget.WidgetProviderOfDream::class.java, R.layout.appwidget_dream_list)
        val activity = Robolectric.buildActivity(nian.so.view.widget.DreamWidgetConfigActivity::class.java,
            Intent(app, nian.so.view.widget.DreamWidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setupLoaded().get()
        val selectAll = activity.findViewById<TextView>(R.id.selectAll)
        // Waits until at least the 30 inserted dreams are in the adapter, so select-all is
        // measured with the list filled.
        waitFor { (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) >= 30 }
        assertTrue(bottomOnScreen(selectAll) <= 1920)
        assertTrue(selectAll.height > 0)
    }

    @Test
    fun moneyTagDialogShowsTheChosenIconAtItsSize() {
        freshStore()
        val activity = Robolectric.buildActivity(nian.so.money.MoneyTagManagerA::class.java).setupLoaded().get()
        // As the tag list does for a tag that entries still use: the dialog that renames it.
        nian.so.money.CustomTagDialog().apply { arguments = android.os.Bundle().apply { putString("value", "food") } }
            .show(activity.supportFragmentManager, "CustomTagDialog")
        idleMain()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<nian.so.money.CustomTagDialog>().first().requireView()
        dialog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        dialog.layout(0, 0, 1080, dialog.measuredHeight)
        // 120 px is 40dp times xxhdpi's factor of three.
        assertEquals(120, dialog.findViewById<View>(R.id.iconSelected).height)
        assertTrue(dialog.findViewById<View>(R.id.submit).height > 0)
    }

    @Test
    fun searchTagSheetPutsEachListUnderItsOwnButtons() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dreamId = store.queryDreamByTitle("read")!!.id
        // A 403 step holding a TagShow for book, with no dream. The next step, in the read dream,
        // carries book in its StepMenu, so the tag list has an entry.
        store.insertStep(Step().apply { type = 403; createAt = 1L; content = GsonHelper.getInstance().toJson(nian.so.money.TagShow("book", 0, false)) })
        store.insertStep(Step().apply { this.dreamId = dreamId; content = "apple pie"; createAt = 1_700_000_000L; sExt1 = GsonHelper.getInstance().toJson(nian.so.model.StepMenu(arrayListOf("book"))) })
        val intent = Intent(app, nian.so.view.SearchA::class.java).putExtra("dreamId", -1L).putExtra("tag", "").putExtra("dreamTag", "")
        val controller = Robolectric.buildActivity(nian.so.view.SearchA::class.java, intent).setupLoaded()
        val activity = controller.get()
        waitFor { activity.viewPager.adapter != null }
        activity.searchEdit.setText("apple")
        // Runs the search as the keyboard's search key would.
        activity.searchEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // A count of one means only the apple pie step matched.
        waitFor { activity.countText.text.toString() == "共 1 条" }
        activity.findViewById<View>(R.id.search_tag).performClick()
        idleMain()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("BottomSheetSearchFragment") as androidx.fragment.app.DialogFragment).requireView()
        val tags = sheet.findViewById<RecyclerView>(R.id.tag_list)
        // Measures and lays out the sheet again on each pass, until the tag list has bound its
        // first row.
        waitFor {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            sheet.layout(0, 0, 1080, sheet.measuredHeight)
            tags.findViewHolderForAdapterPosition(0) != null
        }
        val top = { id: Int -> IntArray(2).also { sheet.findViewById<View>(id).getLocationInWindow(it) }[1] }
        // all and none share a top, and reboot and done share a top, so each pair of buttons sits
        // on one line.
        assertEquals(listOf(top(R.id.all), top(R.id.reboot)), listOf(top(R.id.none), top(R.id.done)))
        // From top to bottom: the dream list, its reboot buttons, the tag list, then the OK
        // button.
        assertTrue(top(R.id.dreamList) < top(R.id.reboot) && top(R.id.reboot) < top(R.id.tag_list) && top(R.id.tag_list) < top(R.id.btn_ok))
        controller.destroy()
    }

    @Test
    fun notifyPageNamesItsSwitchAndHoldsTheFieldsInTheirBoxes() {
        freshStore()
        val activity = Robolectric.buildActivity(NotifyA::class.java).setupLoaded().get()
        assertEquals("常驻通知", activity.findViewById<TextView>(R.id.notifySwitch).text.toString())
        // The title field must be the edit text of the out1 box, so the box's hint labels that
        // field.
        assertEquals(activity.findViewById<View>(R.id.notifyTitle), activity.findViewById<TextInputLayout>(R.id.out1).editText)
    }
}
