/*
 * Runs one Robolectric test on a 360 by 640 dp xxhdpi screen. It opens the share card through
 * toShareCard and clicks the LogoWhite radio, whose label must be 左侧图标. The card's left image
 * holder must then be visible and draw a background with a positive intrinsic size.
 */
package nian.so

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import app.sharecard.ShareCardFragment
import nian.so.helper.toShareCard
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.sharecard.ShareCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The card's 左侧图标 shows an icon beside the text, not a blank gap. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ShareCardLeftIconTest {
    @Test
    fun leftIconRadioShowsAnIconOnTheCard() {
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        host.toShareCard(stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        waitFor { activity.findViewById<View>(R.id.LogoWhite) != null && activity.supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
        // The holder is fetched before the click, and the checks read that same view. The click
        // must therefore change this view in place.
        val left = (activity.supportFragmentManager.findFragmentById(R.id.frame) as ShareCardFragment).requireView().findViewById<View>(R.id.image_holder_left)
        activity.findViewById<RadioButton>(R.id.LogoWhite).apply { assertEquals("左侧图标", text.toString()) }.performClick()
        idleMain()
        assertEquals(View.VISIBLE, left.visibility)
        val icon = left.background
        // A background with zero intrinsic size would leave a blank gap. The message prints the
        // drawable if the check fails.
        assertTrue("the left holder draws $icon", icon != null && icon.intrinsicWidth > 0 && icon.intrinsicHeight > 0)
    }
}
