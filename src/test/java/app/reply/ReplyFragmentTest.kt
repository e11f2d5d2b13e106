/*
 * Checks that ReplyFragment, shown as a dialog over a bare FragmentActivity, stores the typed
 * reply as a step of type 601. The dialog's arguments carry the id of the step being answered,
 * along with display values.
 */
package app.reply

import android.os.Bundle
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import nian.so.R
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.model.queryStepByType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ReplyFragmentTest {

    @Test
    fun replyWrittenOnAStepIsStoredUnderIt() {
        val store = freshStore()
        // The returned id is what the dialog receives as stepId, and the saved reply is later
        // matched against it.
        val stepId = store.insertStep(Step().apply { content = "a step"; createAt = 1L; type = 0; dreamId = 1L })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        // As the step's reply list opens it for a new reply.
        val dialog = ReplyFragment().apply {
            arguments = Bundle().apply {
                putLong("stepId", stepId)
                putInt("stepTextSize", 16)
                putDouble("stepSpace", 1.4)
                putLong("replyId", 0L)
                putInt("color", 0xFF3F51B5.toInt())
            }
        }
        dialog.show(activity.supportFragmentManager, "ReplyFragment")
        // Lets the dialog's view be created so requireView can be used.
        idleMain()

        dialog.requireView().findViewById<EditText>(R.id.reply_edit_text).setText("  well done ")
        dialog.requireView().findViewById<View>(R.id.submit_view).performClick()
        // The store is polled because the save may land after the click returns.
        waitFor { store.queryStepByType(601).isNotEmpty() }

        val saved = store.queryStepByType(601)
        // The padded input "  well done " is stored as "well done", so surrounding spaces are
        // trimmed before saving.
        assertEquals(listOf("well done"), saved.map { it.content })
        // The saved reply's commentCount field carries the id of the step the reply was written
        // on.
        assertEquals(stepId, saved[0].commentCount)
    }
}
