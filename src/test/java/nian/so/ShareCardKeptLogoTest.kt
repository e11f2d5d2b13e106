/*
 * Runs one Robolectric test that keeps a share-card style holding only a logo value, clears the
 * in-memory setting, and opens the share-card page for a new step. The page must show the kept
 * logo in two places: as the checked LogoBlack radio and as a visible right image holder.
 */
package nian.so

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import app.sharecard.ShareCardState
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.sharecard.ShareCardActivity
import nian.so.sharecard.ShareCardSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A kept 图标 choice comes back on reopening, on its radio and on the card. */
@RunWith(RobolectricTestRunner::class)
class ShareCardKeptLogoTest {
    @Test
    fun keptRightLogoIsCheckedAndShownOnReopening() {
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        // A stepId of -1 and a setting with logo value 2f are kept through saveShareCardStep.
        // setting is then set to null, so the page can get the logo only from what was kept.
        ShareCardState.stepId = -1
        ShareCardState.setting = ShareCardSetting(logo = ShareCardState.StyleValue(ShareCardState.logo, 2f))
        ShareCardState.saveShareCardStep()
        ShareCardState.setting = null
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareCardActivity::class.java).putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.findViewById<View>(R.id.LogoBlack) != null && activity.supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
        assertTrue(activity.findViewById<RadioButton>(R.id.LogoBlack).isChecked)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.image_holder_right).visibility)
    }
}
