/*
 * Calls NianReceiver.onReceive directly with hand-built intents over a store holding one dream.
 * The "nian.remote.DATA_TRANSFER" action with its extras must add the content as a step of that
 * dream. Any other action must add nothing.
 */
package nian.so.remote

import android.content.Intent
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NianReceiverTest {

    @Test
    fun transferredTextBecomesAStepOfTheFirstDream() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val dream = Dream()
        dream.name = "inbox"
        store.insertDream(dream)
        val dreamId = store.queryDreamByTitle("inbox")!!.id

        val intent = Intent("nian.remote.DATA_TRANSFER")
            .putExtra("nian_receiver", 1)
            .putExtra("content", "sent from another app")
        // The receiver is invoked directly, with no broadcast sent.
        NianReceiver().onReceive(ApplicationProvider.getApplicationContext(), intent)

        var contents = emptyList<String>()
        // Polls because the step may be stored only after onReceive returns.
        waitFor {
            contents = store.queryStepByDreamId(dreamId).map { it.content }
            contents.isNotEmpty()
        }
        assertEquals(listOf("sent from another app"), contents)
    }

    @Test
    fun otherActionsInsertNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val dream = Dream()
        dream.name = "quiet"
        store.insertDream(dream)
        val dreamId = store.queryDreamByTitle("quiet")!!.id

        val intent = Intent("nian.remote.OTHER").putExtra("nian_receiver", 1).putExtra("content", "x")
        NianReceiver().onReceive(ApplicationProvider.getApplicationContext(), intent)
        // There is nothing to poll for when no step is expected. The test waits a fixed 300 ms and
        // runs the main looper, giving any late insert time to land before asserting the dream
        // stays empty.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), store.queryStepByDreamId(dreamId).map { it.content })
    }
}
