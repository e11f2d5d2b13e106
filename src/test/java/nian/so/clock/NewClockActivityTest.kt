package nian.so.clock

import android.os.Environment
import android.widget.EditText
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NewClockActivityTest {

    @Test
    fun savingANamedTimerStoresAClockDreamAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(NewClockActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.add_dream_name).setText("focus")
        activity.findViewById<android.view.View>(R.id.add_dream_confirm).performClick()
        repeat(3) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(200)
        }
        ShadowLooper.idleMainLooper()

        val dream = NianStore.getInstance().queryDreamByTitle("focus")!!
        assertEquals("clock", dream.tags)
        assertTrue(activity.isFinishing)
    }
}
