package app.habit.ui

import android.os.Environment
import android.widget.EditText
import nian.so.R
import nian.so.habit.NewHabitActivity
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NewHabitActivityTest {

    private fun idle() {
        repeat(3) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(200)
        }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun savingAHabitStoresItsScheduleAndAZeroFrequencyIsRefused() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(NewHabitActivity::class.java).setup().get()
        idle()
        activity.findViewById<EditText>(R.id.title_input).setText("read")
        activity.findViewById<EditText>(R.id.frequency_times).setText("0")
        activity.findViewById<EditText>(R.id.frequency_days).setText("1")
        activity.findViewById<android.view.View>(R.id.cancel_button).performClick()
        idle()
        assertNull(NianStore.getInstance().queryDreamByTitle("read"))

        activity.findViewById<EditText>(R.id.frequency_times).setText("1")
        activity.findViewById<android.view.View>(R.id.cancel_button).performClick()
        idle()
        val dream = NianStore.getInstance().queryDreamByTitle("read")!!
        assertEquals("habit", dream.tags)
        val menu = HabitReminderUtils.parseMenu(dream.sExt2)
        assertEquals(1, menu.frequency.numerator)
        assertTrue(activity.isFinishing)
    }
}
