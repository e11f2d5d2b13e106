package app.dream.ui3

import android.content.Context
import android.content.Intent
import android.net.Uri
import nian.so.view.MainA
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StepBaseActivityTest {

    @Test
    fun storedTextSizeAndSpacingApplyWhenTheMainScreenStarts() {
        RuntimeEnvironment.getApplication().getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)
            .edit().putString("step_textsize", "很大").putString("step_textspace", "极小").commit()
        val activity = Robolectric.buildActivity(MainA::class.java).create().get()
        assertEquals(18, activity.textSize)
        assertEquals(1.0, activity.textSpacing, 0.0)
    }

    @Test
    fun deepLinkGivesTheDreamIdOnlyForItsOwnType() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("nian://dream.todo/42"))
        val activity = Robolectric.buildActivity(MainA::class.java, intent).create().get()
        assertEquals(42L, activity.getDreamIdFromUri("todo"))
        assertEquals(-1L, activity.getDreamIdFromUri("habit"))
    }
}
