/*
 * Exercises the template pages of ToolsCenterActivity, chosen by the tag extra. "templateCreate"
 * saves a title and content as a type 893 step and finishes. "templateHome" lists such steps and
 * opens one in the editor from its row's more button. The home tests seed a step whose content is
 * JSON with fields a and b. The tests poll through a local waitFor because loading and saving may
 * complete after the triggering call.
 */
package app.template

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.model.queryStepByType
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
class TemplatePagesTest {

    /**
     * Builds ToolsCenterActivity with only the tag extra set and returns it once setupLoaded has
     * run.
     */
    private fun open(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setupLoaded().get()

    /**
     * A local waitFor that hands a 50 ms Duration to nian.so.waitFor.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    @Test
    fun createdTemplateIsStoredAndThePageCloses() {
        freshStore()
        val activity = open("templateCreate")
        activity.findViewById<EditText>(R.id.tv_title).setText("日报")
        activity.findViewById<EditText>(R.id.tv_content).setText("今天做了")
        activity.findViewById<View>(R.id.fab).performClick()
        waitFor { activity.isFinishing }
        // single() requires exactly one type 893 step, so a duplicate save would fail here.
        val saved = NianStore.getInstance().queryStepByType(893).single()
        // Only containment is checked, so the test does not depend on how title and content are
        // laid out inside the stored content.
        assertTrue(saved.content.contains("日报") && saved.content.contains("今天做了"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun templateHomeListsTheStoredTemplates() {
        val store = freshStore()
        store.insertStep(Step().apply { type = 893; content = "{\"a\":\"周报\",\"b\":\"本周\"}"; createAt = 1L; updateAt = 1L })
        val activity = open("templateHome")
        val list = activity.findViewById<RecyclerView>(R.id.rv_dream_list)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter?.itemCount)
        // With one row listed, the empty view must be GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun aTemplateRowsMoreButtonOpensItInTheEditor() {
        val store = freshStore()
        store.insertStep(Step().apply { type = 893; content = "{\"a\":\"周报\",\"b\":\"本周\"}"; createAt = 1L; updateAt = 1L })
        val stepId = store.queryStepByType(893).single().id
        val activity = open("templateHome")
        val list = activity.findViewById<RecyclerView>(R.id.rv_dream_list)
        waitFor { list.adapter?.itemCount == 1 }
        // The list is measured and laid out at 1080 by 1920 by hand so that row 0 gets a view
        // holder whose iv_more can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_more).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The more button reopens ToolsCenterActivity on "templateCreate" with the stored step's
        // id. The default 0 comes back only if the stepId extra is missing.
        assertEquals("templateCreate", opened.getStringExtra("tag"))
        assertEquals(stepId, opened.getLongExtra("stepId", 0L))
    }
}
