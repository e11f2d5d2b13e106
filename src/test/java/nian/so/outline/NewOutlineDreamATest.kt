/*
 * Opens the new-outline-dream screen, types a name with spaces around it, presses the fab and
 * checks the one dream stored. The store is expected to hold the trimmed name "plan" with tags
 * "outline", and the screen is expected to be finishing.
 */
package nian.so.outline

import android.app.Activity
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryAllDream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NewOutlineDreamATest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun namedOutlineDreamIsStoredAsAnOutline() {
        freshStore()
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        val activity = Robolectric.buildActivity(NewOutlineDreamA::class.java, NewOutlineDreamA.newIntent(host, null))
            .setupLoaded().get()
        // The spaces around the name are expected to be dropped before storing.
        activity.titleEt.setText(" plan ")
        activity.findViewById<View>(R.id.fab).performClick()
        // Saving ends the screen, so the test polls for isFinishing before reading the store.
        waitFor { activity.isFinishing }

        assertEquals(listOf("plan" to "outline"), NianStore.getInstance().queryAllDream().map { it.name to it.tags })
        assertTrue(activity.isFinishing)
    }
}
