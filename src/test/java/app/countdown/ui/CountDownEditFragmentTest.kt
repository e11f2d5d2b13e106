/*
 * Tests the new-countdown page ("countdown_new"), whose date comes from the intent's "date" extra.
 * A valid save must store one step of type 706 and finish the activity. A days-ahead value that
 * does not parse as an integer must show a toast and store nothing. The saved step's content is
 * read back through getCountDownItem.
 */
package app.countdown.ui

import android.content.Intent
import nian.so.setupLoaded
import android.widget.EditText
import nian.so.R
import nian.so.helper.getCountDownItem
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class CountDownEditFragmentTest {

    @Test
    fun savingANewCountdownStoresItAndCloses() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "countdown_new")
            .putExtra("date", "2030-01-02")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        activity.findViewById<EditText>(R.id.titleInput).setText("Exam")
        activity.findViewById<android.view.View>(R.id.confirmButton).performClick()
        // The save is checked only once the activity is finishing, so the write has ended by then.
        waitFor { activity.isFinishing }

        // Steps of type 706 are the stored countdowns, and each one's content parses into a
        // countdown item.
        val saved = NianStore.getInstance().queryStepByType(706).map { it.content.getCountDownItem() }
        assertEquals(listOf("Exam"), saved.map { it.title })
        assertEquals("2030-01-02", saved[0].startDate.toString())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun daysAheadThatAreNoIntegerAreRefusedWithAToast() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "countdown_new").putExtra("date", "2030-01-02")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        activity.findViewById<EditText>(R.id.titleInput).setText("Exam")
        // 99999999999 is above Int's maximum of 2147483647, so it is not a valid integer even
        // though it is all digits.
        activity.findViewById<EditText>(R.id.contentInput).setText("99999999999")
        activity.findViewById<android.view.View>(R.id.confirmButton).performClick()
        // The toast is awaited before the checks that follow; before it appears, its text is null.
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("提前天数要填整数", ShadowToast.getTextOfLatestToast())
        // A refused save writes no step and leaves the activity open.
        assertTrue(NianStore.getInstance().queryStepByType(706).isEmpty() && !activity.isFinishing)
    }
}
