/*
 * Opens the share card screen for one freshly stored step, then checks the label on its first tab
 * and that the tab hides and shows the view pager. Two clicks on that tab must switch the pager to
 * GONE and then back to VISIBLE. idleMain runs between each click and its check.
 */
package nian.so

import android.content.Intent
import android.view.View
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

/** Share card page: its tab reads 自定义, and tapping it folds the style pages away and back. */
@RunWith(RobolectricTestRunner::class)
class ShareCardStyleTabTest {
    @Test
    fun tabIsLabelledAndTogglesTheStylePages() {
        // insertStep returns the new step's id, which is passed as the "stepId" extra so the
        // screen opens on this step.
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareCardActivity::class.java).putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.initialized }
        // The tab is read only after the activity reports initialized, because the tabs come from
        // its setup.
        val tab = activity.lazyTabs.getTabAt(0)!!
        assertEquals("自定义", tab.text?.toString())
        tab.view.performClick()
        idleMain()
        assertEquals(View.GONE, activity.viewPager.visibility)
        tab.view.performClick()
        idleMain()
        assertEquals(View.VISIBLE, activity.viewPager.visibility)
    }
}
