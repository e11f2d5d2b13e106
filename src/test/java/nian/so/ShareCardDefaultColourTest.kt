/*
 * Runs one Robolectric test: a share card opened for a new step with no kept style must colour its
 * text with colorTextAccent1 once the white-text radio is checked. The page is reached by calling
 * toShareCard on a host activity and building ShareCardActivity from the intent that call started.
 */
package nian.so

import android.app.Activity
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import app.sharecard.ShareCardFragment
import nian.so.helper.toShareCard
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.sharecard.ShareCardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The share card's text shows the colour of the checked colour radio from the start. */
@RunWith(RobolectricTestRunner::class)
class ShareCardDefaultColourTest {

    @Test
    fun cardTextTakesTheCheckedColourWithNoSavedStyle() {
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        host.toShareCard(stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        // Looks the fragment up again on each call and returns null until it is attached. It can
        // therefore be called inside the wait before the card exists.
        val card = { activity.supportFragmentManager.findFragmentById(R.id.frame) as? ShareCardFragment }
        waitFor { activity.findViewById<RadioButton>(R.id.colorWhiteText)?.isChecked == true && card()?.contentText?.text.toString() == "hello card" }
        assertEquals(ContextCompat.getColor(activity, R.color.colorTextAccent1), card()!!.contentText!!.currentTextColor)
    }
}
