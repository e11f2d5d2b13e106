package app.step.edit

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import nian.so.R
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepOfAllTodo
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TodoSortFragmentTest {

    /**
     * A local waitFor that hands a 50 ms Duration to nian.so.waitFor along with the condition.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    @Test
    fun movedTodoItemsKeepTheirNewOrderAfterSaving() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "todo" })
        val dream = store.queryDreamByTitle("todo")!!
        for ((i, text) in listOf("milk", "bread").withIndex()) {
            // iExt1 and the timestamps follow list order, so before the move milk comes first and
            // bread second.
            store.insertStep(Step().apply { dreamId = dream.id; type = 101; content = text; iExt1 = i; createAt = 1L + i; updateAt = 1L + i })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "todoSort").putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TodoSortFragment
        // The adapter may be null or still empty at first, so moveItem runs only once both rows
        // are present.
        waitFor { page.adapter?.itemCount == 2 }

        // With two items, moving position 0 to 1 swaps them, giving bread then milk, which is the
        // order asserted after saving.
        page.adapter!!.moveItem(0, 1)
        activity.findViewById<View>(R.id.btn_sort_save).performClick()
        waitFor { activity.isFinishing }
        assertEquals(listOf("bread", "milk"), store.queryStepOfAllTodo(dream.id).map { it.content })
        assertTrue(activity.isFinishing)
    }
}
