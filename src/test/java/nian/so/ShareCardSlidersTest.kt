/*
 * Runs Robolectric tests that open the share-card page for a new step and compare the card
 * fragment with the style sliders in the activity. One test checks the mask colour against the
 * starting position of the corner blur slider. The other checks line spacing and text alpha after
 * two sliders are moved.
 */
package nian.so

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.sharecard.ShareCardFragment
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.sharecard.ShareCardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Share card style tab: the card shows what the 遮罩透明度, 行距 and 文字透明度 sliders show. */
@RunWith(RobolectricTestRunner::class)
class ShareCardSlidersTest {
    @Test
    fun cardWearsTheMaskTheSliderShowsAtStart() {
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareCardActivity::class.java).putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.findViewById<View>(R.id.cornerBlurSeekBar) != null && activity.supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
        val card = activity.supportFragmentManager.findFragmentById(R.id.frame) as ShareCardFragment
        // as? gives null when the background is not a ColorDrawable, and the assertion then fails
        // against the expected colour.
        val mask = card.requireView().findViewById<View>(R.id.background).background as? ColorDrawable
        val slider = activity.findViewById<SeekBar>(R.id.cornerBlurSeekBar).progress
        // The slider's progress must be the mask's alpha, with red 46, green 52 and blue 55. For
        // example, a progress of 100 would need argb(100, 46, 52, 55).
        assertEquals(Color.argb(slider, 46, 52, 55), mask?.color)
    }

    @Test
    fun cardFollowsTheLineSpaceAndTextAlphaSliders() {
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareCardActivity::class.java).putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.findViewById<View>(R.id.lineSpaceSeekBar) != null && activity.supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
        val content = activity.supportFragmentManager.findFragmentById(R.id.frame)!!.requireView().findViewById<TextView>(R.id.content)
        // The line space slider starts at 420. After idleMain, a line space of 300 must give a
        // multiplier of 1.0 and a text alpha of 50 must give an alpha of 0.5, each within 0.001.
        assertEquals(420, activity.findViewById<SeekBar>(R.id.lineSpaceSeekBar).progress)
        activity.findViewById<SeekBar>(R.id.lineSpaceSeekBar).progress = 300
        activity.findViewById<SeekBar>(R.id.wordAlphaSeekBar).progress = 50
        idleMain()
        assertEquals(1.0f, content.lineSpacingMultiplier, 0.001f)
        assertEquals(0.5f, content.alpha, 0.001f)
    }
}
