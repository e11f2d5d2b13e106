package app.mood

import android.content.Intent
import android.os.Environment
import android.widget.EditText
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MoodHomeTest {

    @Test
    fun pickedMoodIsStoredWithItsTextAndNote() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "moodHome")
        ).setup().get()

        activity.findViewById<android.view.View>(R.id.circle2).performClick()
        activity.findViewById<EditText>(R.id.et_content).setText("sunny")
        activity.findViewById<EditText>(R.id.et_note).setText("walk")
        activity.findViewById<android.view.View>(R.id.fab_setting).performClick()
        var steps = NianStore.getInstance().queryStepByType(722)
        repeat(100) {
            ShadowLooper.idleMainLooper()
            steps = NianStore.getInstance().queryStepByType(722)
            if (steps.isEmpty()) Thread.sleep(20)
        }

        val moods = steps.map { it.content.parseMood() }
        assertEquals(1, moods.size)
        assertEquals(1, moods[0].m)
        assertEquals("sunny", moods[0].i)
        assertEquals("walk", moods[0].t)
    }
}
