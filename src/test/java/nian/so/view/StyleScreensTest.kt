/*
 * Robolectric tests for the screens that set how steps look: an edit colour, a text size and a
 * list style. Each test acts on a screen, then reads the stored choice back through the
 * user-setting getters on the application. clickRow waits for the saved predicate after tapping,
 * so the assertion that follows runs only once the value has been written.
 */
package nian.so.view

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.getUserStepEditColorDay
import nian.so.helper.getUserStepEditColorNight
import nian.so.helper.getUserStepStyle
import nian.so.helper.getUserStepTextSize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R
import nian.so.waitFor
import nian.so.waitSteady

@RunWith(RobolectricTestRunner::class)
class StyleScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until the adapter has more than position items and a steady count, then lays the list
     * out at 1080 by 1920 so the holder exists. It then taps the row or, when target is not 0, the
     * child view with that id; the !! throws if the row lies outside the laid-out area.
     */
    private fun clickRow(list: RecyclerView, position: Int, target: Int = 0, saved: () -> Boolean) {
        waitFor { (list.adapter?.itemCount ?: 0) > position }
        waitSteady { list.adapter?.itemCount }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (target == 0) row else row.findViewById(target)).performClick()
        waitFor(done = saved)
    }

    @Test
    fun editColorStoresTheTypedColourForTheChosenMode() {
        val activity = Robolectric.buildActivity(StepEditColorA::class.java).setupLoaded().get()
        idleMain()
        activity.findViewById<View>(R.id.nightLayout).performClick()
        // Typed in lower case without '#', the colour is expected to be stored as "#FDE6E0".
        // nightLayout was tapped first, so only the night colour changes and the day colour stays
        // "#FFFFFF".
        activity.findViewById<EditText>(R.id.customColor).setText("fde6e0")
        activity.findViewById<View>(R.id.submit).performClick()
        assertEquals("#FDE6E0", getUserStepEditColorNight(app))
        assertEquals("#FFFFFF", getUserStepEditColorDay(app))

        // A value that is no colour is refused.
        activity.findViewById<EditText>(R.id.customColor).setText("xyz")
        activity.findViewById<View>(R.id.submit).performClick()
        assertEquals("#FDE6E0", getUserStepEditColorNight(app))
    }

    @Test
    fun textSizeStoresTheTappedSize() {
        val activity = Robolectric.buildActivity(StepTextSizeA::class.java).setupLoaded().get()
        // Position 4 is tapped on its parentLayout child, not on the row itself.
        clickRow(activity.findViewById(R.id.recyclerView), 4, R.id.parentLayout) { getUserStepTextSize(app) == "较大" }
        assertEquals("较大", getUserStepTextSize(app))
    }

    @Test
    fun listStyleStoresTheTappedStyle() {
        val activity = Robolectric.buildActivity(StepStyleA::class.java).setupLoaded().get()
        // Tapping the row at position 1 is expected to store style 2.
        clickRow(activity.findViewById(R.id.recyclerView), 1) { getUserStepStyle(app) == 2 }
        assertEquals(2, getUserStepStyle(app))
    }
}
