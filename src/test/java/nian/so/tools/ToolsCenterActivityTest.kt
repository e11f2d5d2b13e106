package nian.so.tools

import android.content.Intent
import android.net.Uri
import app.countdown.ui.CalendarPagerFragment
import app.fenronor.ui.FenronorTabsFragment
import nian.so.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToolsCenterActivityTest {

    private fun start(intent: Intent) =
        Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()

    @Test
    fun toolsLinkOpensThePageItNames() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("nian://tools/fenronor"))
        val activity = start(intent)
        assertEquals("fenronor", activity.tag)
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is FenronorTabsFragment)
    }

    @Test
    fun countdownBackReturnsToFirstPageBeforeClosing() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "ToolsOfCountDown")
        val activity = start(intent)
        val pager = activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment
        pager.pager.currentItem = 1
        activity.onBackPressed()
        assertEquals(0, pager.pager.currentItem)
        assertFalse(activity.isFinishing)
    }
}
