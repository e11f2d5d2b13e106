/*
 * Opens ShareCardActivity for one stored step and waits for the ShareCardFragment in R.id.frame to
 * show the step's text. It then moves the size slider and checks that the text size follows it,
 * converted from sp to pixels.
 */
package nian.so.sharecard

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.util.TypedValue
import android.widget.SeekBar
import android.widget.TextView
import app.sharecard.ShareCardFragment
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ShareCardActivityTest {

    @Test
    fun cardShowsTheStepAndFollowsTheSizeSlider() {
        val store = freshStore()
        val stepId = store.insertStep(Step().apply { content = "hello card"; createAt = 1L; type = 0 })
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareCardActivity::class.java)
            .putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, intent).setupLoaded().get()
        // The card fragment is not in place right after setup, so the test polls for it before
        // reading its view.
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.frame) != null }
        val card = activity.supportFragmentManager.findFragmentById(R.id.frame) as ShareCardFragment
        val content = card.requireView().findViewById<TextView>(R.id.content)
        waitFor { content.text.toString() == "hello card" }
        assertEquals("hello card", content.text.toString())

        waitFor { activity.findViewById<SeekBar>(R.id.sizeSeekBar) != null }
        // Setting progress to 30 must give a text size of 30 sp.
        activity.findViewById<SeekBar>(R.id.sizeSeekBar).progress = 30
        waitFor { content.textSize == spToPx(30f, activity) }
        // A float tolerance of 0.01 is allowed on the pixel size.
        assertEquals(spToPx(30f, activity), content.textSize, 0.01f)
    }

    /**
     * Converts sp to pixels with the activity's display metrics, the same conversion applied to
     * the text size.
     */
    private fun spToPx(sp: Float, activity: ShareCardActivity) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.resources.displayMetrics)
}
