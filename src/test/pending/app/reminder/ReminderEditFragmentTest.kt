package app.reminder

import android.content.Intent
import android.os.Looper
import android.view.View
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReminderEditFragmentTest {

    @Test
    fun reminderIsSavedOnlyForAPositiveSpan() {
        val store = NianStore.getInstance()
        store.initDaoSession()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "reminderCreate")
        val controller = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup()
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.container) as ReminderEditFragment
        val save = page.requireView().findViewById<View>(R.id.create_reminder_save)

        // Start and end both default to the current minute: refused.
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("时段过小", ShadowToast.getTextOfLatestToast())
        assertEquals(0, store.queryStepByType(896).size)

        // The end moved to the next day, as the end date picker does.
        page.dateEnd = page.dateEnd.plusDays(1)
        save.performClick()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (store.queryStepByType(896).isNotEmpty()) break
            Thread.sleep(20)
        }
        assertEquals(1, store.queryStepByType(896).size)
    }
}
