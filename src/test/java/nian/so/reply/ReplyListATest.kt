/*
 * Seeds a step and one type-601 reply that points at it, opens ReplyListA for that step, and
 * checks that the first row shows the reply's text.
 */
package nian.so.reply

import android.content.Intent
import nian.so.setupLoaded
import nian.so.waitFor
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReplyListATest {

    @Test
    fun aStepsReplyIsListedWithItsText() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read"; id = 3L })
        val stepId = store.insertStep(Step().apply { dreamId = 3L; content = "page 1"; createAt = 100L })
        // The reply is linked to its step by storing the step's id in commentCount.
        store.insertStep(Step().apply { type = 601; commentCount = stepId; content = "nice"; createAt = 200L })

        val intent = Intent(RuntimeEnvironment.getApplication(), ReplyListA::class.java).putExtra("stepId", stepId)
        val page = Robolectric.buildActivity(ReplyListA::class.java, intent).setupLoaded().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Polls with a 50 ms duration until the list has laid out at least one child view.
        waitFor(java.time.Duration.ofMillis(50)) {
            list.childCount > 0
        }
        assertEquals("nice", list.getChildAt(0).findViewById<TextView>(R.id.content).text.toString())
    }
}
