package nian.so.todolist

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.widget.EditText
import nian.so.R
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepById
import nian.so.model.queryStepByDreamId
import nian.so.view.DreamStepsOfTodoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TodoListEditFragmentTest {

    /**
     * Fixes the polling step passed to nian.so.waitFor at 50 ms.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    @Test
    fun editingATodoItemStoresTheNewText() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "todo" })
        val dream = store.queryDreamByTitle("todo")!!
        store.insertStep(Step().apply { dreamId = dream.id; type = 101; content = "milk"; createAt = 1L; updateAt = 1L })
        val step = store.queryStepByDreamId(dream.id).single()

        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfTodoActivity::class.java)
            .putExtra("dreamId", dream.id).putExtra("come4", "").putExtra("searchId", -1L).putExtra("bg", "")
        val activity = Robolectric.buildActivity(DreamStepsOfTodoActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.todoWraps.isNotEmpty() }
        activity.showEditFragment(0)
        // Both lambdas look the fragment and the field up again on every call, so each poll sees
        // the current fragment view.
        val editor = { activity.supportFragmentManager.findFragmentByTag("TodoListEditFragment") as TodoListEditFragment }
        val text = { editor().requireView().findViewById<EditText>(R.id.etTitle) }
        // Waiting for the old text means the editor has filled etTitle, so that fill cannot
        // overwrite the text set below.
        waitFor { text().text.toString() == "milk" }

        text().setText("oat milk")
        editor().requireView().findViewById<android.view.View>(R.id.submit).performClick()
        // The save completes after the click returns, so the store is polled until the row holds
        // the new text.
        waitFor { store.queryStepById(step.id)!!.content == "oat milk" }
        assertEquals("oat milk", store.queryStepById(step.id)!!.content)
    }
}
