/*
 * Checks MainA's launch routing, toolbar buttons, back handling and EventBus reactions under
 * Robolectric. Without storage permission the launch starts the permissions tool page and
 * finishes. For that reason most tests first consume that started intent, so the next one read is
 * the intent their own clicks produce. One test grants every storage permission and the all-files
 * app op and mounts external storage so the main pager comes up. Some launches happen after a
 * click returns, so waitForStart polls for a pending intent before reading it.
 */
package nian.so.view

import android.Manifest
import nian.so.idleMain
import nian.so.setupLoaded
import android.app.AppOpsManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import nian.so.R
import nian.so.model.insertDream
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class MainATest {

    @Test
    fun startWithoutStoragePermissionOpensPermissionsPageAndCloses() {
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        // The first started activity is the tools host with tag Permissions, and MainA closes
        // itself.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ToolsCenterActivity::class.java.name, started.component?.className)
        assertEquals("Permissions", started.getStringExtra("tag"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toolbarButtonsOpenSearchAndToolsPages() {
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        // Consumes the permissions launch so the next read is the search button's.
        shadowOf(activity).nextStartedActivity

        activity.findViewById<View>(R.id.menu_detail).performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(SearchA::class.java.name, search.component?.className)
        // The search opens with -1 as dreamId rather than any single dream.
        assertEquals(-1L, search.getLongExtra("dreamId", 0L))

        activity.findViewById<View>(R.id.menu_tool).performClick()
        val tools = shadowOf(activity).nextStartedActivity
        assertEquals(ToolsCenterActivity::class.java.name, tools.component?.className)
        // The tools button opens the tools host on its ToolsOfCountDown page.
        assertEquals("ToolsOfCountDown", tools.getStringExtra("tag"))
    }

    @Test
    fun backFromAnotherPageReturnsToTheBasePageThenCloses() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Grants the all-files app op for this app's uid and package, on top of the runtime
        // permissions above.
        shadowOf(appOps).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName,
            AppOpsManager.MODE_ALLOWED
        )
        // isExternalStorageManager() reads the first external storage dir, which the host must have.
        ShadowEnvironment.addExternalDir("external")
        // The database lives on external storage (GreenDaoContext), which must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        idleMain()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager2)
        // Page 1 is the base page the screen opens on.
        assertEquals(1, pager.currentItem)

        // Back on another page returns to the base page. Only a back press on the base page closes
        // MainA.
        pager.setCurrentItem(0, false)
        activity.onBackPressed()
        assertEquals(1, pager.currentItem)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun writeButtonOpensANewDreamFirstThenANewStep() {
        // With an empty store the write button has no dream to write into, so it opens NewDreamA.
        val store = nian.so.model.freshStore()
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        shadowOf(activity).nextStartedActivity
        val write = activity.findViewById<View>(R.id.menu_setting)

        write.performClick()
        waitForStart(activity)
        assertEquals(NewDreamA::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        store.insertDream(nian.so.model.Dream().apply { name = "run" })
        // Zeroing lastClickTime lets the second click through the screen's click-time check so
        // soon after the first.
        activity.lastClickTime = 0L
        write.performClick()
        waitForStart(activity)
        val step = shadowOf(activity).nextStartedActivity
        assertEquals(NewStepA::class.java.name, step.component?.className)
        // Once a dream exists, the button opens NewStepA with -1 as dreamId.
        assertEquals(-1L, step.getLongExtra("dreamId", 0L))
    }

    @Test
    fun calendarAndHabitButtonsOpenTheirScreens() {
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        shadowOf(activity).nextStartedActivity
        activity.findViewById<View>(R.id.menu_dreams).performClick()
        waitForStart(activity)
        assertEquals(nian.so.calendar.CalendarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<View>(R.id.menu_habit).performClick()
        // The habit button's launch is read right away, without waiting.
        assertEquals(nian.so.habit.MainHabit::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun databaseErrorShowsADialogThatOnlyItsButtonCloses() {
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        // The error is posted on the default EventBus, and the dialog's message carries its text
        // after the 出了问题 prefix.
        org.greenrobot.eventbus.EventBus.getDefault().post(nian.so.event.DBErrorEvent("disk full"))
        idleMain()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("出了问题: disk full", dialog.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        // The dialog cannot be cancelled, so only its button dismisses it.
        assertFalse(shadowOf(dialog).isCancelable)
        // "try" opens the store again and rebuilds the screen.
        (dialog as androidx.appcompat.app.AlertDialog).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick()
        idleMain()
        assertFalse(dialog.isShowing)
        activity.finish()
    }

    @Test
    fun reviewDayEventOpensThatDayOnTheHistoryPage() {
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        shadowOf(activity).nextStartedActivity
        org.greenrobot.eventbus.EventBus.getDefault()
            .post(nian.so.event.ReviewDayDialogEvent(true, arrayListOf(org.threeten.bp.LocalDate.of(2020, 5, 1))))
        // Advances the main looper's clock by 500 ms so a delayed launch can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        waitForStart(activity)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ToolsCenterActivity::class.java.name, opened.component?.className)
        assertEquals("HistoryDay", opened.getStringExtra("tag"))
        // The day goes out as ISO text in the date extra.
        assertEquals("2020-05-01", opened.getStringExtra("date"))
        activity.finish()
    }

    /**
     * Peeks rather than takes, so the intent stays queued for the caller to read.
     */
    private fun waitForStart(activity: MainA) {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
    }
}
