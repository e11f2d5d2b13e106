/*
 * Follows two routes into the habit overview MainHabit. The first goes from the main screen's
 * habit menu to the overview, where the row's check icon must store one type-501 step. The second
 * flips the lab setting that chooses the overview's first page. That page must then change from 1
 * to 0 on the next launch.
 */
package nian.so.habit

import android.os.Environment
import nian.so.setupLoaded
import android.os.Looper
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.settings.LabSettingsFragment
import androidx.recyclerview.widget.RecyclerView
import app.habit.ui.HabitCalendarFragment
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamByTitle
import nian.so.model.queryGlobalConfig
import nian.so.tools.ToolsCenterActivity
import nian.so.view.MainA
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class MainHabitTest {

    @Test
    fun habitMenuOpensTheOverviewWhereTheCheckIconChecksTheHabitIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50")) })
        val dream = store.queryDreamByTitle("run")!!

        val main = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        // The main screen starts an activity of its own at launch; reading it here means the next
        // read returns the habit menu's intent.
        shadowOf(main).nextStartedActivity
        main.findViewById<View>(R.id.menu_habit).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MainHabit::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(MainHabit::class.java, intent).setupLoaded().get()
        // Looks up the calendar page built with pageType 0, or null before it is attached.
        fun week() = activity.supportFragmentManager.fragments.filterIsInstance<HabitCalendarFragment>().firstOrNull { it.arguments?.getInt("pageType") == 0 }
        // The page is ready once it has loaded and its calendar list shows the one seeded habit.
        waitFor { week()?.let { it.loaded && it.view?.findViewById<RecyclerView>(R.id.calendar_recycler_view)?.adapter?.itemCount == 1 } == true }
        val list = week()!!.requireView().findViewById<RecyclerView>(R.id.calendar_recycler_view)
        // The list has to be laid out before getChildAt(0) returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.icon).performClick()
        waitFor { NianStore.getInstance().queryAllStepByDreamId(dream.id).isNotEmpty() }

        val steps = NianStore.getInstance().queryAllStepByDreamId(dream.id)
        // One click must store exactly one check-in step.
        assertEquals(1, steps.size)
        assertEquals(501, steps[0].type)
    }

    @Test
    fun overviewOpensOnThePageTheLabSettingNames() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val app = RuntimeEnvironment.getApplication()
        // The "setting_lab" tag makes the tools centre show the lab settings page in its
        // container.
        val lab = Robolectric.buildActivity(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "setting_lab")).setupLoaded().get()
        val page = lab.supportFragmentManager.findFragmentById(R.id.container) as LabSettingsFragment
        val caption = page.requireView().findViewById<TextView>(R.id.mainHabitStyleValue)
        waitFor { caption.text.isNotEmpty() }
        assertEquals("默认打开月视图", caption.text.toString())
        // Builds a new overview on each call, so each call reads the setting at creation time.
        fun openedPage() = Robolectric.buildActivity(MainHabit::class.java, Intent(app, MainHabit::class.java)).setupLoaded().get()
            .findViewById<ViewPager>(R.id.page_container).currentItem
        // With the default setting, the overview opens on page 1, matching the month-view caption.
        assertEquals(1, openedPage())

        page.requireView().findViewById<View>(R.id.llStepImage).performClick()
        // The click flips mainHabitStyle in the global config, and the test waits until it reads
        // true.
        waitFor { store.queryGlobalConfig().mainHabitStyle }
        assertEquals("默认打开周视图", caption.text.toString())
        // After the change, the caption names the week view and a new overview opens on page 0.
        assertEquals(0, openedPage())
    }
}
