/*
 * Robolectric tests that reach buttons, fields and list rows through real touch events sent to a
 * 1080x1920 window. A view that covers a target or leaves it no space therefore makes the tap miss
 * or fail its bounds check. tap() finds the target's rectangle in window coordinates, asserts that
 * its centre is on the screen and sends a down and an up there. Pages come from
 * ToolsCenterActivity by tag, from an Intent a host activity started, or from an activity bound to
 * a ClockService. Each test starts from freshStore() and then checks the stored dreams, the next
 * started activity's tag, a row's text colour or the clipboard.
 */
package nian.so

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.WeekFragment
import app.colorpick.ColorLibraryFragment
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.ThemeStore
import nian.so.helper.getSaveDir
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryAllDream
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import nian.so.view.NewDreamDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Views that measure nothing no longer take the page, so what follows them shows and takes taps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MeasureNothingTest {
    /**
     * Read on each access, so it returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps the middle of [target] as a finger would, through the window of [activity] (1080x1920). */
    private fun tap(activity: Activity, target: View) {
        // The touch goes to the decor view, so it passes through the normal hit testing; a view
        // drawn over the target would take it first.
        val root = activity.window.decorView as android.view.ViewGroup
        // getDrawingRect gives the target's own bounds, and offsetDescendantRectToMyCoords moves
        // them into root coordinates. For example, a 300x120 view placed at (90, 400) gives a rect
        // of 90,400 to 390,520, centred at (240, 460).
        val r = Rect().also { target.getDrawingRect(it); root.offsetDescendantRectToMyCoords(target, it) }
        // Uses the root's current width and height, so the window must already be laid out; a
        // zero-height target, or a centre off the 1080x1920 area, fails here with the view and its
        // rect in the message.
        assertTrue("$target lies at $r", r.height() > 0 && Rect(0, 0, root.width, root.height).contains(r.centerX(), r.centerY()))
        val t = SystemClock.uptimeMillis()
        // Down and up land on the same point, 50 ms apart with no move between them, which views
        // treat as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0))
        // Runs the click handlers and anything they post before the caller checks the result.
        idleMain()
    }

    /**
     * The tag extra picks the page; these pages are opened with no dreamId.
     */
    private fun tools(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setupLoaded().get()

    @Test
    fun introspectAndLinkDreamsAreMadeOnTheirEditors() {
        freshStore()
        // Each pair is a dialog button and the dream name to type; the loop makes the two dreams
        // in this order.
        for ((button, name) in listOf(R.id.introspectDream to "mind", R.id.linkDream to "reads")) {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
            NewDreamDialog.instance(host)
            // Runs the pending dialog transaction, so the fragment can be found by its tag on the
            // next line.
            idleMain()
            (host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog).requireView().findViewById<View>(button).performClick()
            // The button is expected to start NewIntrospectDreamActivity; its Intent is taken from
            // the host's started-activity queue.
            val editor = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
            idleMain()
            // Tapping the field first checks that it lies on screen and takes touches before its
            // text is set.
            tap(editor, editor.findViewById<EditText>(R.id.title_edit))
            editor.findViewById<EditText>(R.id.title_edit).setText(name)
            tap(editor, editor.findViewById<View>(R.id.save_link))
            // The editor finishes after saving, and only then is the next dream made.
            waitFor { editor.isFinishing }
        }
        // freshStore() at the start leaves only these two dreams, listed in the order they were
        // made.
        assertEquals(listOf("mind", "reads"), NianStore.getInstance().queryAllDream().map { it.name })
    }

    @Test
    fun templatesPageWithNoTemplateOpensTheTemplateEditor() {
        freshStore()
        val activity = tools("templateHome")
        idleMain()
        tap(activity, activity.findViewById(R.id.fab_add))
        // The FAB is expected to start the next activity with the templateCreate tag.
        assertEquals("templateCreate", shadowOf(activity).nextStartedActivity.getStringExtra("tag"))
    }

    @Test
    fun timerWeekPageSelectsTheTappedDay() {
        val store = freshStore()
        // The dream's colour is set through a DreamMenu in sExt2.
        store.insertDream(Dream().apply { name = "run"; tags = "clock"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#2196F3")) })
        val id = store.queryDreamByTitle("run")!!.id
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        // Makes bindService for ClockService return this service's binder, so the activity binds
        // to a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val activity = Robolectric.buildActivity(DreamStepsOfClockA::class.java, Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", id)).setupLoaded().get()
        var page: WeekFragment? = null
        // The category title reading "run" shows that WeekFragment has loaded the dream; the
        // fragment is kept for the next steps.
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<WeekFragment>().firstOrNull(); page?.view?.findViewById<TextView>(R.id.week_timeline_category)?.text?.toString() == "run" }
        val ruler = page!!.requireView().findViewById<RecyclerView>(R.id.day_ruler)
        // Selecting tab 0 and idling brings the week page forward before the tap.
        activity.tabLayout.getTabAt(0)!!.select()
        idleMain()
        tap(activity, ruler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.dayStruct))
        val title = { ruler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title) }
        // Waits for the title of day 0 to turn the theme's accent colour; the assertEquals after
        // it reports both colours if it does not.
        waitFor(java.time.Duration.ofMillis(100)) { title().currentTextColor == ThemeStore.accentColor(activity) }
        assertEquals(ThemeStore.accentColor(activity), title().currentTextColor)
    }

    @Test
    fun colourLibraryRowCopiesItsHexWhereItsNameIsTapped() {
        freshStore()
        // Deletes colors.json in the save dir, so the library does not start from a file an
        // earlier run left there.
        File(getSaveDir(), "colors.json").delete()
        val activity = tools("chinaColor")
        // The container holds a tab host, and the colour library is one of its child fragments.
        val tabs = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        val library = { tabs.childFragmentManager.fragments.filterIsInstance<ColorLibraryFragment>().firstOrNull() }
        val list = { library()?.view?.findViewById<RecyclerView>(R.id.recyclerview) }
        // The library may be attached and filled later, so its first row is looked up again on
        // every check.
        waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
        tap(activity, list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // Tapping the name is expected to put the row's hex code, without a leading #, first on
        // the clipboard.
        assertEquals("E8452C", clip?.getItemAt(0)?.text?.toString())
    }
}
