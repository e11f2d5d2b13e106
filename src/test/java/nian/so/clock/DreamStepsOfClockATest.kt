/*
 * Tests the timer home, DreamStepsOfClockA, over one clock dream holding a single 60-second timing
 * that ends now. The page must list the timing, and its action button must start ClockService with
 * action 1. The row's left part opens a note sheet, and its right part opens a popup menu whose
 * delete item removes the timing. The tests also check that tag views show the timing's tags, that
 * cover images load, and that a TagListEvent stores tags on the step. ClockService is registered
 * with the shadow application, so the activity binds to a real service instance.
 */
package nian.so.clock

import android.content.ComponentName
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.clock.edit.BelmeTraFragment
import app.clock.edit.ClockStepHolder
import java.time.Duration
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamId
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWindowManagerImpl
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class DreamStepsOfClockATest {

    @Test
    fun theTimerHomeListsItsTimingsAndItsStartButtonStartsTheClock() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val store = freshStore()
        // A timer always carries its menu with a colour (NewClockActivity gives a default one).
        val menu = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3"))
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = menu })
        val dream = store.queryDreamByTitle("focus")!!
        store.insertStep(Step().apply {
            dreamId = dream.id
            type = 701
            createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepClockContent(0, "", System.currentTimeMillis() - 60000, 60000))
        })

        val service = Robolectric.buildService(ClockService::class.java).create().get()
        // The activity's bindService for ClockService receives the binder of the service built
        // just before.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val intent = Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", dream.id)
        val controller = Robolectric.buildActivity(DreamStepsOfClockA::class.java, intent).setupLoaded()
        val activity = controller.get()
        var page: BelmeTraFragment? = null
        // Polls until a BelmeTraFragment is attached, shows the dream's name and holds the one
        // timing. page is reassigned each round.
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment>().firstOrNull()
            page.let { it?.view?.findViewById<TextView>(R.id.left_name)?.text?.toString() == "focus" && it.stepClocks.size == 1 }
        }
        assertEquals(1, activity.viewPager.currentItem)
        assertEquals("focus", page!!.requireView().findViewById<TextView>(R.id.left_name).text.toString())
        assertEquals(View.GONE, page!!.requireView().findViewById<View>(R.id.empty_layout).visibility)

        page!!.requireView().findViewById<View>(R.id.action).performClick()
        // Starting the clock is recorded, not run: the recorded intent must carry action 1 and the
        // dream's id.
        val started = shadowOf(activity).nextStartedService
        assertEquals(ClockService::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("action", 0))
        assertEquals(dream.id, started.getLongExtra("dreamId", 0L))
        // The timer page listens on the app-wide event bus; close it so later tests don't reach it.
        controller.pause().stop().destroy()
    }

    @Test
    fun aTimingsNoteSavedFromItsSheetShowsInTheList() {
        val (controller, page) = openTimerHome()
        // The row's left part opens the note sheet; its submit saves the note and the list shows it.
        rowOf(page).leftDivider.performClick()
        idleMain()
        // The note sheet is added to the activity's fragment manager under the tag
        // "ClockInfoFragment".
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("ClockInfoFragment") as ClockInfoFragment
        // Waits until the sheet's count label shows the empty count before typing, so the text
        // goes into a set-up view.
        waitFor(Duration.ofMillis(50)) { sheet.view?.findViewById<TextView>(R.id.textCount)?.text?.toString() == "0字" }
        sheet.requireView().findViewById<EditText>(R.id.etReply).setText("read two chapters")
        sheet.requireView().findViewById<View>(R.id.submit).performClick()
        // The poll ends when the page's only timing carries the typed note.
        waitFor { page.stepClocks.singleOrNull()?.info == "read two chapters" }
        assertEquals("read two chapters", page.stepClocks.single().info)
        controller.pause().stop().destroy()
    }

    @Test
    fun aTimingIsDeletedFromItsRowMenu() {
        val (controller, page) = openTimerHome()
        // The row's right part opens its menu; "删除" removes the timing from the store and the list.
        rowOf(page).rightDivider.performClick()
        idleMain()
        // The popup menu's window is outside the activity's view tree. Every root added through
        // the window manager is walked, and the last ListView found is taken as the menu.
        val menuList = Shadow.extract<ShadowWindowManagerImpl>(controller.get().windowManager).views
            .flatMap { root: View -> allViews(root) }.filterIsInstance<ListView>().last()
        // Items are matched by title, not by position. The assert message prints all titles when
        // "删除" is missing.
        val items = (0 until menuList.adapter.count).map { (menuList.adapter.getItem(it) as MenuItem).title.toString() }
        val position = items.indexOf("删除")
        assertTrue("row menu items: $items", position >= 0)
        // performItemClick needs a view, the position and the item id; the view comes from the
        // adapter itself.
        menuList.performItemClick(menuList.adapter.getView(position, null, menuList), position, menuList.adapter.getItemId(position))
        waitFor { page.stepClocks.isEmpty() }
        assertEquals(0, page.stepClocks.size)
        // The timing must be gone from both the page's list and the store.
        assertTrue(NianStore.getInstance().queryAllStepByDreamId(page.dreamId).isEmpty())
        controller.pause().stop().destroy()
    }

    @Test
    fun aTimingWithTagsShowsThemInItsRow() {
        val (controller, page) = openTimerHome(arrayListOf("read", "study"))
        val slots = rowOf(page).tagViews
        // Two tags fill the first two slots in order, and the third slot stays hidden.
        assertEquals(listOf("read", "study"), slots.take(2).map { it!!.text.toString() })
        assertEquals(View.GONE, slots[2]!!.visibility)
        controller.pause().stop().destroy()
    }

    @Test
    fun theTimerHomeShowsTheDreamsCoverImages() {
        val (controller, page) = openTimerHome()
        val cover = page.requireView().findViewById<android.widget.ImageView>(R.id.left_back)
        val background = page.requireView().findViewById<android.widget.ImageView>(R.id.second_image)
        // Both images arrive after the page is shown, so the poll waits until the dream cover and
        // the page background each have a drawable.
        waitFor {
            cover.drawable != null && background.drawable != null
        }
        assertTrue(cover.drawable != null && background.drawable != null)
        controller.pause().stop().destroy()
    }

    @Test
    fun tagsPickedForATimingAreStoredWithIt() {
        val (controller, page) = openTimerHome()
        // single() throws unless openTimerHome left exactly one timing.
        val stepId = page.stepClocks.single().stepWithDream.step.id
        // What the tag page ("stepTags", opened from the row menu's 标签) posts when the user confirms.
        org.greenrobot.eventbus.EventBus.getDefault().post(nian.so.event.TagListEvent(arrayListOf("read"), stepId))
        // Re-reads the store each round. getStepMenu parses the step's menu, and its tags must
        // become exactly ["read"].
        waitFor {
            nian.so.model.getStepMenu(NianStore.getInstance().queryAllStepByDreamId(page.dreamId).single()).tags == listOf("read")
        }
        assertEquals(listOf("read"), nian.so.model.getStepMenu(NianStore.getInstance().queryAllStepByDreamId(page.dreamId).single()).tags)
        controller.pause().stop().destroy()
    }

    /**
     * Shared setup: stores the clock dream and one timing ending now, binds ClockService and opens
     * the timer home. It adds a StepMenu with stepTags only when that list is non-empty. It
     * returns once row 0 has a view holder, which rowOf relies on.
     */
    private fun openTimerHome(stepTags: ArrayList<String> = arrayListOf()): Pair<ActivityController<DreamStepsOfClockA>, BelmeTraFragment> {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        val store = freshStore()
        val menu = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3"))
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = menu })
        val dream = store.queryDreamByTitle("focus")!!
        store.insertStep(Step().apply {
            dreamId = dream.id
            type = 701
            createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepClockContent(0, "", System.currentTimeMillis() - 60000, 60000))
            if (stepTags.isNotEmpty()) sExt1 = GsonHelper.getInstance().toJson(nian.so.model.StepMenu().apply { tags = stepTags })
        })
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val intent = Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", dream.id)
        val controller = Robolectric.buildActivity(DreamStepsOfClockA::class.java, intent).setupLoaded()
        var page: BelmeTraFragment? = null
        waitFor {
            page = controller.get().supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment>().firstOrNull()
            // Waiting for row 0's holder, not only for the data, means the list has bound the row
            // before tests click in it.
            page.let { it != null && it.view != null && it.stepClocks.size == 1 &&
                it.recyclerView.findViewHolderForAdapterPosition(0) != null }
        }
        return controller to page!!
    }

    /**
     * The cast throws if position 0 has no holder, so this is only called after openTimerHome's
     * wait.
     */
    private fun rowOf(page: BelmeTraFragment) =
        page.recyclerView.findViewHolderForAdapterPosition(0) as ClockStepHolder

    /**
     * Depth-first list of a view and all its descendants, with the view itself first.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
