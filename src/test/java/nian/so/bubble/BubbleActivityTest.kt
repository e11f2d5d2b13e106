/*
 * Checks that BubbleActivity hosts a BubbleFragment in R.id.rootView, and that its child fragment
 * in R.id.bubble_content is a RecentFragment.
 */
package nian.so.bubble

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.recent.RecentFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
class BubbleActivityTest {

    @Test
    fun bubbleOpensTheRecentList() {
        freshStore()
        val activity = Robolectric.buildActivity(BubbleActivity::class.java).setupLoaded().get()
        // idleMain lets the nested fragment transactions run before the child fragment manager is
        // queried.
        idleMain()
        val bubble = activity.supportFragmentManager.findFragmentById(R.id.rootView) as BubbleFragment
        assertTrue(bubble.childFragmentManager.findFragmentById(R.id.bubble_content) is RecentFragment)
    }
}
