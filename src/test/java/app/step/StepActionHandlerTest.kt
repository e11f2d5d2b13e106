/*
 * Drives the step actions that ToolsCenterActivity exposes through dialogHelper, against a store
 * holding dream "read" with one step "page 1". The actions are pinning and unpinning, opening the
 * editor, sharing and deleting. Each test seeds the store, starts the activity with setupLoaded
 * and calls one dialogHelper method directly rather than through a menu. It then checks either the
 * store or the next intent that Robolectric recorded as started. openWithStep bundles the seeding
 * and start-up for the last three tests.
 */
package app.step

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepById
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import nian.so.view.NewStepA
import org.junit.Assert.assertNull
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class StepActionHandlerTest {

    @Test
    fun topClickPinsAStepAndASecondClickUnpinsIt() {
        // Only this test marks external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        // The dream's id is read back from the store by title, since the Dream built above is not
        // queried again.
        val dream = store.queryDreamByTitle("read")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = 1L })
        // single() fails unless exactly one step belongs to the dream.
        val step = store.queryStepByDreamId(dream.id).single()

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // Two calls on the same step toggle atTop from 0 to 1 and back. Each result is checked by
        // re-reading the step from the store rather than from the passed object.
        activity.dialogHelper.onTopClick(step)
        assertEquals(1, store.queryStepById(step.id)!!.atTop)
        activity.dialogHelper.onTopClick(step)
        assertEquals(0, store.queryStepById(step.id)!!.atTop)
    }

    /**
     * Seeds a fresh store with dream "read" and step "page 1", and starts ToolsCenterActivity with
     * no tag extra. Returns the activity and the step as read back from the store.
     */
    private fun openWithStep(): Pair<ToolsCenterActivity, Step> {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = 1L })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get() to
            store.queryStepByDreamId(dream.id).single()
    }

    @Test
    fun editOpensTheStepEditorOnTheStep() {
        val (activity, step) = openWithStep()
        activity.dialogHelper.toEditStepActivity(step)
        // nextStartedActivity takes the most recent intent the activity asked to start; nothing is
        // actually launched.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewStepA::class.java.name, started.component!!.className)
        // The default -1 comes back only when the stepid extra is missing.
        assertEquals(step.id, started.getLongExtra("stepid", -1L))
    }

    @Test
    fun shareSendsTheStepText() {
        val (activity, step) = openWithStep()
        activity.dialogHelper.shareStepActivity(step)
        val started = shadowOf(activity).nextStartedActivity
        // Sharing is a plain ACTION_SEND whose EXTRA_TEXT is exactly the step content.
        assertEquals(Intent.ACTION_SEND, started.action)
        assertEquals("page 1", started.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun deleteRemovesTheStep() {
        val (activity, step) = openWithStep()
        activity.dialogHelper.onItemDelete(step)
        // The delete is polled through NianStore.getInstance() because it may complete after
        // onItemDelete returns.
        waitFor { NianStore.getInstance().queryStepById(step.id) == null }
        assertNull(NianStore.getInstance().queryStepById(step.id))
    }
}
