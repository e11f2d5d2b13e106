package app.dream.ui3

import android.content.Context
import android.content.Intent
import android.net.Uri
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.view.DreamStepsA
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
        // The strings are committed before the activity is built; only create() is run, so they
        // must take effect during creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)
            .edit().putString("step_textsize", "很大").putString("step_textspace", "极小").commit()
        val activity = Robolectric.buildActivity(MainA::class.java).create().get()
        assertEquals(18, activity.textSize)
        // A delta of 0.0 requires the spacing double to match exactly.
        assertEquals(1.0, activity.textSpacing, 0.0)
    }

    @Test
    fun deepLinkOpensTheDreamHomeOfItsTypeOnThatDream() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val id = store.queryDreamByTitle("read")!!.id
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("nian://dream.normal/$id"))
        // resolveActivity matches the link against the manifest's intent filters, so this checks
        // the routing without starting anything.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(DreamStepsA::class.java.name, target)
        val home = Robolectric.buildActivity(DreamStepsA::class.java, intent.setClassName(app, target)).create().get()
        // The id parsed from the link's last path segment must equal the id the store gave the
        // inserted dream.
        assertEquals(id, home.dreamId)
        // A link of another type, or one whose id is no number, leaves the id to the extra.
        assertEquals(-1L, home.getDreamIdFromUri("todo"))
        // The path segment abc cannot be parsed as a number, so the same id is supplied in the
        // dreamId extra; the assertion passes only if the activity falls back to that extra.
        val bad = Intent(Intent.ACTION_VIEW, Uri.parse("nian://dream.normal/abc")).setClassName(app, target).putExtra("dreamId", id)
        assertEquals(id, Robolectric.buildActivity(DreamStepsA::class.java, bad).create().get().dreamId)
    }
}
