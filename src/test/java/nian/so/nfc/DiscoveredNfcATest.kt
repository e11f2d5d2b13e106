package nian.so.nfc

import android.content.Intent
import android.os.Environment
import android.widget.TextView
import nian.so.R
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DiscoveredNfcATest {

    @Test
    fun openedForADreamWithoutATagItShowsTheDreamToWrite() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "swim"; tags = "habit" })
        val dream = store.queryDreamByTitle("swim")!!

        val intent = Intent(RuntimeEnvironment.getApplication(), DiscoveredNfcA::class.java)
            .putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(DiscoveredNfcA::class.java, intent).setup().get()
        repeat(3) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(200)
        }
        ShadowLooper.idleMainLooper()

        assertEquals("swim", activity.findViewById<TextView>(R.id.hintView).text.toString())
        assertEquals(false, activity.writeButton.isEnabled)
    }
}
