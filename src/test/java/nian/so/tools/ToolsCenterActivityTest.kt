package nian.so.tools

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.net.Uri
import app.countdown.ui.CalendarPagerFragment
import app.fenronor.ui.FenronorTabsFragment
import nian.so.R
import nian.so.model.freshStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.os.Looper
import nian.so.event.NianIntEvent
import nian.so.event.NianReviewsTagClickEvent
import nian.so.view.MainA
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class ToolsCenterActivityTest {

    private fun start(intent: Intent) =
        Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()

    @Test
    fun toolsLinkOpensThePageItNames() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("nian://tools/fenronor"))
        val activity = start(intent)
        // The link's fenronor name becomes the activity's tag, and that tag selects
        // FenronorTabsFragment for the container.
        assertEquals("fenronor", activity.tag)
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(page is FenronorTabsFragment)
    }

    @Test
    fun countdownBackReturnsToFirstPageBeforeClosing() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "ToolsOfCountDown")
        val activity = start(intent)
        val pager = activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment
        pager.pager.currentItem = 1
        // The pager is moved to page 1 so that back has a page to return from. The activity must
        // stay open after that first back press.
        activity.onBackPressed()
        assertEquals(0, pager.pager.currentItem)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun upOnAPageOpenedFromTheLauncherShowsTheMainScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "fenronor").putExtra("come4", "launcher")
        val activity = start(intent)
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals(MainA::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyTheReviewsPageClosesOnEvent106AndATagClickOpensItsDistribution() {
        freshStore()
        val reviews = start(Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "reviews"))
        // Both activities are alive when the event is posted, so both receive it. Only the reviews
        // page is expected to finish on event 106.
        val poems = start(Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "fenronor"))
        EventBus.getDefault().post(NianIntEvent(106))
        idleMain()
        assertTrue(reviews.isFinishing)
        assertFalse(poems.isFinishing)

        // The tag click is read from poems, which is still open. It must start the
        // reviewDistribution tool with the tag text book as its date extra.
        EventBus.getDefault().post(NianReviewsTagClickEvent(3L, "book"))
        idleMain()
        val opened = shadowOf(poems).nextStartedActivity
        assertEquals("reviewDistribution", opened.getStringExtra("tag"))
        assertEquals("book", opened.getStringExtra("date"))
    }
}
