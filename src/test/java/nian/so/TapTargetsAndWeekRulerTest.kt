/*
 * Robolectric UI tests at 360x640dp xxhdpi that tap controls and check that each one does what it
 * stands for, plus one test that the timer's week ruler lays out its days. Each test seeds data
 * with freshStore and the insert helpers, then builds the activity and waits through waitFor until
 * the page shows the loaded data. The tap helper sends a down event and an up event through the
 * window or a list row, so the touch takes the same dispatch path as a finger. The results are
 * read back from the clipboard, from the shadow activity's last permission request, from the
 * page's selected date, or from the ruler's child positions.
 */
package nian.so

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.WeekFragment
import app.colorpick.CustomColorSetFragment
import app.money.ui.StepMoneyFragment
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.color.StepColorItem
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import nian.so.view.PermissionsActivity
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

/** Tap targets hold what they stand for and the week ruler shows its days side by side. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TapTargetsAndWeekRulerTest {
    /**
     * A getter rather than a stored value, so each use reads whatever application Robolectric
     * holds for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps the middle of [target] as a finger would, through [root] (a window or a list row). */
    private fun tap(root: ViewGroup, target: View) {
        // Takes the target's drawing rect in its own coordinates, then shifts it into root's
        // coordinates, where root's dispatchTouchEvent expects them; e.g. a 100x40 view at (200,
        // 300) in root gives (200, 300, 300, 340) and a centre of (250, 320).
        val r = Rect().also { target.getDrawingRect(it); root.offsetDescendantRectToMyCoords(target, it) }
        // A zero height means the target was never laid out, and a tap would land on nothing, so
        // the test fails here and names the position.
        assertTrue("$target lies at $r", r.height() > 0)
        // Both events share this down time, taken from the uptime clock that MotionEvent times
        // use.
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0))
        // The up event comes 50 ms after the down at the same point, so the pair reads as a short
        // tap rather than a move; a click fires on the up.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0))
        idleMain()
    }

    @Test
    fun customColourRowCopiesItsHexWhereItsNameIsTapped() {
        // One step of type 720 whose content is a JSON StepColorItem holding the hex "#4A4266".
        freshStore().insertStep(Step().apply { type = 720; content = GsonHelper.getInstance().toJson(StepColorItem("黛", "#4A4266")) })
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "chinaColor")).setupLoaded().get()
        val tabs = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        // Tab index 1 is the second tab, where the test looks for the CustomColorSetFragment's
        // list.
        tabs.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // A lambda, so each call looks the child fragment and its list up again, because neither
        // may exist until the tab's page has been created.
        val list = { tabs.childFragmentManager.fragments.filterIsInstance<CustomColorSetFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerview) }
        waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
        val row = list()!!.findViewHolderForAdapterPosition(0)!!.itemView
        tap(activity.window.decorView as ViewGroup, row.findViewById<TextView>(R.id.nameEdit))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The clipboard must hold the hex without its leading '#': the stored "#4A4266" becomes
        // "4A4266".
        assertEquals("4A4266", clip?.getItemAt(0)?.text?.toString())
        // The colour swatch in the row must be square.
        row.findViewById<View>(R.id.colorView).let { assertEquals(it.width, it.height) }
    }

    @Test
    fun timerWeekRulerShowsTheWeeksDaysSideBySide() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "run"; tags = "clock"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#2196F3")) })
        val id = store.queryDreamByTitle("run")!!.id
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        // Registers the in-process service's binder with the shadow application, so the activity's
        // bindService to ClockService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val activity = Robolectric.buildActivity(DreamStepsOfClockA::class.java, Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", id)).setupLoaded().get()
        var page: WeekFragment? = null
        // The condition finds the WeekFragment and holds only once its category label reads "run",
        // which shows the page has loaded this dream.
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<WeekFragment>().firstOrNull(); page?.view?.findViewById<TextView>(R.id.week_timeline_category)?.text?.toString() == "run" }
        activity.tabLayout.getTabAt(0)!!.select()
        idleMain()
        val ruler = page!!.requireView().findViewById<RecyclerView>(R.id.day_ruler)
        // Seven children on the ruler, one for each day of the week.
        assertEquals(7, ruler.childCount)
        // The seventh day ends inside the ruler's width, so the whole week fits across it without
        // scrolling.
        assertTrue(ruler.getChildAt(6).right <= ruler.width)
    }

    @Test
    fun permissionPageAsksForStorageWhenItsButtonIsTapped() {
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setupLoaded().get()
        val submit = activity.findViewById<TextView>(R.id.submit)
        // The button must carry this exact label before it is tapped.
        assertEquals("授权", submit.text.toString())
        tap(activity.window.decorView as ViewGroup, submit)
        // The shadow activity records the last requestPermissions call, and READ_EXTERNAL_STORAGE
        // must be among the permissions it asked for.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(READ_EXTERNAL_STORAGE))
    }

    @Test
    fun moneyBookDaySelectsWhereItsDateIsTapped() {
        val store = freshStore()
        // A fixed id of 9 lets the step and the intent refer to this dream.
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            // createAt is in seconds (milliseconds / 1000), and createTime is today's ISO date, so
            // the entry falls in the current month.
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)).setupLoaded().get()
        activity.viewPager.currentItem = 0
        var page: StepMoneyFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<StepMoneyFragment>().firstOrNull()
            // Holds only once the page has loaded, needs no reload, and its title adapter has at
            // least one item.
            page?.let { it.loaded && !it.needsReload && it.titleAdapter.itemCount > 0 } == true
        }
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The day cell ids in Sunday-first order.
        val days = listOf(R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday)
        var row: ViewGroup? = null
        var day: TextView? = null
        waitFor {
            // The list is measured and laid out by hand at 1080x1920 on each pass, because a
            // RecyclerView creates its rows only during layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // Only the week rows are searched, meaning rows that contain a sunday_dot.
            for (r in (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.sunday_dot) != null }) {
                // Picks the first day cell that has text and differs from the selected day of
                // month, so the tap must change the selection; if selectedDate is null the
                // comparison is with "null", and any filled cell qualifies.
                day = days.map { r.findViewById<TextView>(it) }.firstOrNull { it.text.isNotEmpty() && it.text.toString() != page!!.selectedDate?.dayOfMonth.toString() }
                row = r as ViewGroup
                // The loop stops at the first row with a candidate; otherwise day stays null and
                // the condition fails until a later pass finds one.
                if (day != null) break
            }
            day != null
        }
        // The day's text is kept before the tap so it can be compared with the new selection.
        val date = day!!.text.toString()
        // The tap goes through the row, not the window, because the list was laid out by hand and
        // the row's coordinates are the ones that hold.
        tap(row!!, day!!)
        waitFor { page!!.selectedDate?.dayOfMonth.toString() == date }
        assertEquals(date, page!!.selectedDate?.dayOfMonth.toString())
    }
}
