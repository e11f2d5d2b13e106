package app.action

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper
import nian.so.helper.dfHH_MM
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NewTimerFragmentTest {

    @Test
    fun newTimerPageStoresTheChosenSpan() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "clock_step_create")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as NewTimerFragment
        val view = page.requireView()
        // A start late in the evening would end after midnight on the same date, which the page refuses.
        page.startTime = org.threeten.bp.LocalTime.of(9, 0)

        // "+2h" puts the end two hours after the start.
        view.findViewById<View>(R.id.time_add_10).performClick()
        assertEquals(page.startTime.plusMinutes(120).format(dfHH_MM), view.findViewById<TextView>(R.id.time_to).text.toString())

        view.findViewById<View>(R.id.btn_action).performClick()
        var saved = store.queryStepByType(701)
        waitFor {
            saved = store.queryStepByType(701)
            saved.isNotEmpty()
        }
        assertEquals(1, saved.size)
        val content = GsonHelper.getInstance().fromJson(saved[0].content, StepClockContent::class.java)
        assertEquals(120 * 60 * 1000L, content.diff)
    }
}
