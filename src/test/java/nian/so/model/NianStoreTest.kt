/*
 * One test checks that a fresh NianStore keeps its database as nian.db in getSaveDir(), has a
 * user, and reads back a dream with its step. It also checks that the global config written with
 * updateConfig reads back after two writes that each flip calendarShortView.
 */
package nian.so.model

import android.os.Environment
import java.io.File
import nian.so.helper.getSaveDir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class NianStoreTest {

    @Test
    fun storesDreamsStepsUserAndConfigInNianDb() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        assertFalse(store.isNullFile)
        // isNullFile must be false and nian.db must exist in the save dir, which requires the
        // external storage state set to mounted just above.
        assertTrue(File(getSaveDir(), "nian.db").isFile)
        assertNotNull(store.queryUser())

        val dream = Dream()
        dream.name = "read"
        store.insertDream(dream)
        // The dream's id is assigned by the store on insert, so the dream is read back by title to
        // get the id the step links to.
        val stored = store.queryDreamByTitle("read")!!
        val step = Step()
        step.dreamId = stored.id
        step.content = "page 1"
        step.createAt = 1L
        store.insertStep(step)
        assertEquals(listOf("page 1"), store.queryStepByDreamId(stored.id).map { it.content })

        val config = store.queryGlobalConfig()
        config.calendarShortView = !config.calendarShortView
        store.updateConfig(config)
        assertEquals(config.calendarShortView, store.queryGlobalConfig().calendarShortView)
        // A later write replaces the stored config rather than adding a second one.
        config.calendarShortView = !config.calendarShortView
        store.updateConfig(config)
        // The count of type 889 steps is 1 after the second updateConfig.
        assertEquals(1, store.queryStepByType(889).size)
        assertEquals(config.calendarShortView, store.queryGlobalConfig().calendarShortView)
    }
}
