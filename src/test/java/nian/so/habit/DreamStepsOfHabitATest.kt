/*
 * Checks the habit page DreamStepsOfHabitA. open() seeds one "run" habit and waits until the
 * subtitle shows its check-in count. The tests then use the check-in button, the launcher-shortcut
 * and habit-count menu items, and the scope popup. The controller is kept so that close() can tear
 * the activity down after each test.
 */
package nian.so.habit

import android.content.Intent
import nian.so.setupLoaded
import android.content.pm.ShortcutManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class DreamStepsOfHabitATest {

    /**
     * Null until open() runs, which is why close() uses safe calls.
     */
    private var controller: ActivityController<DreamStepsOfHabitA>? = null

    // The habit page listens for new check-ins on the app-wide event bus; close it so that it
    // does not react to later tests.
    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Resets the store, inserts a habit-tagged "run" dream with a colour menu and the given image
     * path, and opens its page. It returns the activity together with the dream id. The page is
     * ready only once the subtitle starts with 已打卡.
     */
    private fun open(image: String = ""): Pair<DreamStepsOfHabitA, Long> {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val menu = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50"))
        store.insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = menu; this.image = image })
        val dream = store.queryDreamByTitle("run")!!
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfHabitA::class.java).putExtra("dreamId", dream.id)
        controller = Robolectric.buildActivity(DreamStepsOfHabitA::class.java, intent).setupLoaded()
        val activity = controller!!.get()
        waitFor { activity.findViewById<TextView>(R.id.subtitle_text)?.text?.startsWith("已打卡") == true }
        return activity to dream.id
    }

    @Test
    fun theCheckInButtonStoresTodaysCheckInAndCountsIt() {
        val (activity, dreamId) = open()
        // Before any check-in, the count reads 0 days.
        assertTrue(activity.findViewById<TextView>(R.id.subtitle_text).text.startsWith("已打卡 0 天"))

        activity.findViewById<View>(R.id.fab).performClick()
        waitFor { activity.findViewById<TextView>(R.id.subtitle_text).text.startsWith("已打卡 1 天") }

        // A check-in is stored as a step of type 501, and only one is stored for the one click.
        assertEquals(501, NianStore.getInstance().queryAllStepByDreamId(dreamId).single().type)
        val subtitle = activity.findViewById<TextView>(R.id.subtitle_text).text
        // The subtitle shows days and times together, and the message argument prints the real
        // text if the prefix does not match.
        assertTrue(subtitle.toString(), subtitle.startsWith("已打卡 1 天(1 次)"))
    }

    @Test
    fun theShortcutMenuPinsALauncherShortcutToTheHabit() {
        val file = File.createTempFile("cover", ".png")
        // A real 48×48 PNG gives the dream a cover image file that can actually be decoded.
        ImageIO.write(BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", file)
        val (activity, dreamId) = open(file.absolutePath)

        shadowOf(activity).clickMenuItem(R.id.action_shortcut)
        val shortcuts = activity.getSystemService(ShortcutManager::class.java)
        // Pinning can finish after the click returns, so the test polls ShortcutManager.
        waitFor { shortcuts.pinnedShortcuts.isNotEmpty() }

        val intent = shortcuts.pinnedShortcuts.single().intent!!
        assertEquals(DreamStepsOfHabitA::class.java.name, intent.component?.className)
        // The pinned shortcut reopens this page for the same dream through its dreamId extra.
        assertEquals(dreamId, intent.getLongExtra("dreamId", 0L))
    }
    @Test
    fun theHabitCountMenuOpensTheHabitCountPage() {
        val (activity, dreamId) = open()
        shadowOf(activity).clickMenuItem(R.id.action_shortcut_tool)
        // nextStartedActivity hands back the intent started by the menu click and removes it from
        // the shadow's queue.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("habitCount", started.getStringExtra("tag"))
        assertEquals(dreamId, started.getLongExtra("dreamId", 0L))
    }

    @Test
    fun theScopePickerOffersTheFourScopes() {
        val (activity, _) = open()
        val scope = activity.findViewById<TextView>(R.id.stext)
        scope.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The scope choices are shown in a popup window attached through the window manager, not
        // inside the activity's view tree. So the test walks every window's views and takes the
        // last ListView, which belongs to the newest window.
        val popup = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(activity.windowManager).views
            .flatMap { allViews(it) }.filterIsInstance<android.widget.ListView>().last()
        val titles = (0 until popup.adapter.count).map { (popup.adapter.getItem(it) as android.view.MenuItem).title.toString() }
        assertEquals(listOf("每日", "每周", "每月", "每年"), titles)
        // Item 2 is 每月, the third of the four scopes.
        popup.performItemClick(popup.adapter.getView(2, null, popup), 2, popup.adapter.getItemId(2))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("每月", scope.text.toString())
    }

    /**
     * Returns the view followed by all its descendants, depth first, so a ListView anywhere in a
     * popup window can be found.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
