package nian.so.view

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import nian.so.R
import nian.so.helper.toNewStep
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NewStepATest {

    @Test
    fun writesANewStepIntoTheDream() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val dream = Dream()
        dream.name = "read"
        store.insertDream(dream)
        val dreamId = store.queryDreamByTitle("read")!!.id

        val intent = Intent(RuntimeEnvironment.getApplication(), NewStepA::class.java)
            .putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(NewStepA::class.java, intent).setup().get()
        // The date hint is the last thing the load sets on the main thread; step is set earlier, off it.
        waitFor { activity.contentEditor.hint != null }
        activity.contentEditor.setText("page 1")
        activity.findViewById<View>(R.id.share).performClick()
        waitFor { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(listOf("page 1"), store.queryStepByDreamId(dreamId).map { it.content })
    }

    @Test
    fun editingAStepRewritesItAndClearingItDeletesIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dreamId = store.queryDreamByTitle("read")!!.id
        store.insertStep(nian.so.model.Step().apply { this.dreamId = dreamId; content = "page 1"; createAt = 1_700_000_000L })
        val stepId = store.queryStepByDreamId(dreamId).single().id

        // What toEditStep(stepId) sends.
        val edit = Intent(RuntimeEnvironment.getApplication(), NewStepA::class.java).putExtra("stepid", stepId)
        var activity = Robolectric.buildActivity(NewStepA::class.java, edit).setup().get()
        waitFor { activity.contentEditor.text.toString() == "page 1" }
        activity.contentEditor.setText("page 2")
        activity.onBackPressed()
        waitFor { activity.isFinishing }
        assertEquals(listOf("page 2"), store.queryStepByDreamId(dreamId).map { it.content })

        activity = Robolectric.buildActivity(NewStepA::class.java, edit).setup().get()
        waitFor { activity.contentEditor.text.toString() == "page 2" }
        activity.contentEditor.setText("")
        activity.findViewById<View>(R.id.share).performClick()
        waitFor { activity.isFinishing }
        assertEquals(emptyList<String>(), store.queryStepByDreamId(dreamId).map { it.content })
    }

    @Test
    fun newStepWithoutAnyDreamOpensTheNewDreamScreenInstead() {
        freshStore()
        val activity = Robolectric.buildActivity(NewStepA::class.java).setup().get()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(NewDreamA::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aStepForAnEarlierTimeIsStoredAtThatTime() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dreamId = store.queryDreamByTitle("read")!!.id
        // What the "not now" dialog sends: the picked time as LocalDateTime text.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        host.toNewStep(dreamId, "2024-03-05T08:30")
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(NewStepA::class.java, intent).setup().get()
        val realm = activity.findViewById<android.widget.TextView>(R.id.realm)
        waitFor { realm.text.toString() == "read" }
        activity.contentEditor.setText("late entry")
        activity.findViewById<View>(R.id.share).performClick()
        waitFor { activity.isFinishing }
        val expected = org.threeten.bp.LocalDateTime.of(2024, 3, 5, 8, 30)
            .atZone(org.threeten.bp.ZoneId.systemDefault()).toEpochSecond()
        assertEquals(expected, store.queryStepByDreamId(dreamId).single().createAt)
    }
}
