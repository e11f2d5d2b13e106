/*
 * Exercises BigStepContentA, the step detail page. The tests cover its content and replies, its
 * entry in the browsing history, keeping a typed reply in the edit history, marking searched
 * words, and the image grid with its viewer. Each test seeds a fresh store with one dream and one
 * step, then builds the page from an intent or from a row click in ToolsCenterActivity. The
 * history checks open ToolsCenterActivity with a tag that selects the history page to show.
 */
package nian.so.stepdetail

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.tools.ToolsCenterActivity
import nian.so.view.BigStepContentA
import org.junit.Assert.assertEquals
import android.view.View
import android.widget.EditText
import app.reply.ReplyFragment
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StepDetailTest {

    /**
     * Passes a fixed 50 ms duration to the shared waitFor helper.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    @Test
    fun stepPageShowsTheStepAndItsRepliesAndEntersTheBrowsingHistory() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = 100L; updateAt = 100L })
        val step = store.queryStepByDreamId(dream.id).single()
        // The reply is linked to the step by storing the step's id in commentCount.
        store.insertStep(Step().apply { type = 601; commentCount = step.id; content = "nice"; createAt = 200L; updateAt = 200L })

        val intent = Intent(RuntimeEnvironment.getApplication(), BigStepContentA::class.java)
            .putExtra("stepId", step.id).putExtra("keyword", "").putExtra("openReplies", true).putExtra("replyId", 0L)
        val page = Robolectric.buildActivity(BigStepContentA::class.java, intent).setupLoaded().get()
        val content = { page.findViewById<TextView>(R.id.step_detail_content) }
        val replies = { page.supportFragmentManager.fragments.filterIsInstance<ReplyListFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        // The wait needs both the step text and one reply in the list, because they fill
        // separately.
        waitFor { content()?.text?.toString() == "page 1" && replies().adapter?.itemCount == 1 }
        assertEquals("page 1", content().text.toString())
        assertEquals(1, replies().adapter!!.itemCount)
        // The next_step button is checked for its fixed label.
        assertEquals("前一条", page.findViewById<TextView>(R.id.next_step).text.toString())

        // Opening the step page is what records it. The browsing-history page is expected to list
        // exactly that one visit.
        val history = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "StepBrowsingHistory")
        ).setupLoaded().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun textTypedInAReplyIsKeptInTheEditHistory() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 2"; createAt = 100L; updateAt = 100L })
        val step = store.queryStepByDreamId(dream.id).single()
        val intent = Intent(RuntimeEnvironment.getApplication(), BigStepContentA::class.java)
            .putExtra("stepId", step.id).putExtra("keyword", "").putExtra("openReplies", true).putExtra("replyId", 0L)
        val page = Robolectric.buildActivity(BigStepContentA::class.java, intent).setupLoaded().get()
        waitFor { page.findViewById<View>(R.id.fabView) != null }
        // The fab opens a ReplyFragment, found afterwards by its tag "ReplyFragment".
        page.findViewById<View>(R.id.fabView).performClick()
        idleMain()
        val reply = page.supportFragmentManager.findFragmentByTag("ReplyFragment") as ReplyFragment
        Thread.sleep(1100) // the watcher keeps at most one record a second
        // Typing into the reply field is what the edit-history watcher records.
        reply.requireView().findViewById<EditText>(R.id.reply_edit_text).setText("a kept draft")

        val history = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "StepContentHistory")
        ).setupLoaded().get()
        // This history page uses R.id.recycler, not R.id.recyclerView. The test waits for any
        // item, then reads the last one from the fragment.
        val list = history.findViewById<RecyclerView>(R.id.recycler)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val page2 = history.supportFragmentManager.findFragmentById(R.id.container) as app.dream.ui2.EditHistoryFragment
        assertEquals("a kept draft", page2.items.last().content)
    }

    // Named to run after the first test above: nian.so.repo.Repo keeps the store it meets first.
    @Test
    fun searchedWordsAreAllMarkedInTheOpenedStep() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "catdog"; createAt = 100L; updateAt = 100L })
        val step = store.queryStepByDreamId(dream.id).single()
        val host = Robolectric.buildActivity(
            ToolsCenterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
        ).setupLoaded().get()
        // a search for "cat dog" hands both words to the step's row click
        host.dialogHelper.onRootClick(step, listOf("cat", "dog"))
        // onRootClick starts the step page. The intent is taken from the host's shadow and used to
        // build BigStepContentA.
        val page = Robolectric.buildActivity(BigStepContentA::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        val content = { page.findViewById<TextView>(R.id.step_detail_content) }
        // Collects the text under each background-colour span, sorted. "catdog" has the two words
        // next to each other, and each must get its own span.
        val marked = {
            val text = content()?.text as? Spanned
            text?.getSpans(0, text.length, BackgroundColorSpan::class.java)
                ?.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }?.sorted()
        }
        waitFor { marked() == listOf("cat", "dog") }
        assertEquals(listOf("cat", "dog"), marked())
    }

    @Test
    fun theStepsImagesShowInAGridAndATapOpensTheViewerAtThatImage() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "trip" })
        val dream = store.queryDreamByTitle("trip")!!
        store.insertStep(Step().apply {
            // images holds a JSON array of two paths.
            dreamId = dream.id; content = "sea"; images = "[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\"]"; createAt = 100L; updateAt = 100L
        })
        val step = store.queryStepByDreamId(dream.id).single()
        val intent = Intent(RuntimeEnvironment.getApplication(), BigStepContentA::class.java)
            .putExtra("stepId", step.id).putExtra("keyword", "").putExtra("openReplies", false).putExtra("replyId", 0L)
        val page = Robolectric.buildActivity(BigStepContentA::class.java, intent).setupLoaded().get()
        val cell = { id: Int -> page.findViewById<android.widget.ImageView>(id) }
        // Polls until the second cell is shown, since the grid fills after the page opens.
        waitFor { cell(R.id.iv2)?.visibility == View.VISIBLE }
        // Two images show the first two cells and hide the third.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.iv1, R.id.iv2, R.id.iv3).map { cell(it).visibility })

        cell(R.id.iv2).performClick()
        val viewer = shadowOf(page).nextStartedActivity
        assertEquals(nian.so.view.ImageVPA::class.java.name, viewer.component!!.className)
        assertEquals(arrayListOf("/sdcard/a.jpg", "/sdcard/b.jpg"), viewer.getStringArrayListExtra("list"))
        // Tapping the second cell opens ImageVPA with the whole path list at zero-based position
        // 1.
        assertEquals(1, viewer.getIntExtra("position", -1))
    }
}
