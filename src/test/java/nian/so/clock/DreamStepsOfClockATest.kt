package nian.so.clock

import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.clock.edit.BelmeTraFragment
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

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
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val intent = Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", dream.id)
        val controller = Robolectric.buildActivity(DreamStepsOfClockA::class.java, intent).setup()
        val activity = controller.get()
        var page: BelmeTraFragment? = null
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment>().firstOrNull()
            if (page?.view?.findViewById<TextView>(R.id.left_name)?.text?.toString() == "focus" && page.stepClocks.size == 1) break
            Thread.sleep(20)
        }
        assertEquals(1, activity.viewPager.currentItem)
        assertEquals("focus", page!!.requireView().findViewById<TextView>(R.id.left_name).text.toString())
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.empty_layout).visibility)

        page.requireView().findViewById<View>(R.id.action).performClick()
        val started = shadowOf(activity).nextStartedService
        assertEquals(ClockService::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("action", 0))
        assertEquals(dream.id, started.getLongExtra("dreamId", 0L))
        // The timer page listens on the app-wide event bus; close it so later tests don't reach it.
        controller.pause().stop().destroy()
    }
}
