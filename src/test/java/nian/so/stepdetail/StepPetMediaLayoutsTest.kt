/*
 * Drives three screens against a fresh store and checks what their views show: a step's detail
 * page with its tags and text, the pet picker opened from the introspect editor, and the audio
 * list on the media page. Each test first seeds dreams and steps with the store helpers. It then
 * builds the activity with setupLoaded and polls with waitFor until loading has filled the views,
 * and only then asserts. Every test in the class runs under the crashes rule.
 */
package nian.so.stepdetail

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dream.ui2.MediaViewHolder
import app.dream.ui2.StepsFragment
import nian.so.R
import nian.so.helper.toNewToolDream
import nian.so.idleMain
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.setupLoaded
import nian.so.tools.ToolsCenterActivity
import nian.so.view.BigStepContentA
import nian.so.view.component.PetPickerFragment
import nian.so.view.component.PetViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StepPetMediaLayoutsTest {

    /**
     * The annotation targets the getter because JUnit only accepts a rule that is public, and the
     * Kotlin property's backing field is private.
     */
    @get:Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * Fixes the polling step passed to nian.so.waitFor at 50 ms, so each test only supplies the
     * condition to wait for.
     */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    @Test
    fun stepPageShowsTheTextAndTagsOfATaggedStep() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "trip" })
        // The dream is read back by its title so that the step below carries the id the store
        // assigned to it.
        val dream = store.queryDreamByTitle("trip")!!
        store.insertStep(Step().apply {
            // sExt1 holds the tags as a JSON array. The page is expected to show them in array
            // order, walk in tag1 and sea in tag2.
            dreamId = dream.id; content = "by the sea"; sExt1 = "{\"tags\":[\"walk\",\"sea\"]}"; createAt = 100L; updateAt = 100L
        })
        val step = store.queryStepByDreamId(dream.id).single()
        // The step id selects the step to show. The other three extras get neutral values: an
        // empty keyword, no replies opened and reply id 0.
        val intent = Intent(RuntimeEnvironment.getApplication(), BigStepContentA::class.java)
            .putExtra("stepId", step.id).putExtra("keyword", "").putExtra("openReplies", false).putExtra("replyId", 0L)
        val page = Robolectric.buildActivity(BigStepContentA::class.java, intent).setupLoaded().get()
        // Looks a TextView up by id on each call. It can return null before the view exists, which
        // is why the wait below uses safe calls.
        val tag = { id: Int -> page.findViewById<TextView>(id) }
        // Waits for the last tag slot. Once tag2 reads sea, tag1 and the content are asserted
        // without further waiting.
        waitFor { tag(R.id.step_detail_tag2)?.text?.toString() == "sea" }

        assertEquals(listOf("walk", "sea"), listOf(R.id.step_detail_tag1, R.id.step_detail_tag2).map { tag(it).text.toString() })
        val content = tag(R.id.step_detail_content)
        assertEquals("by the sea", content.text.toString())
        // The content view must be at least as tall as its text layout plus its top and bottom
        // padding, so no line of the text is cut off.
        assertTrue(content.height >= content.layout.height + content.totalPaddingTop + content.totalPaddingBottom)
    }

    @Test
    fun petPickerOfTheIntrospectEditorListsThePets() {
        freshStore()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        // With the introspect tag, toNewToolDream starts the editor from host, and that started
        // intent is then used to build NewIntrospectDreamActivity.
        host.toNewToolDream(tag = "introspect")
        val editor = Robolectric.buildActivity(NewIntrospectDreamActivity::class.java, shadowOf(host).nextStartedActivity)
            .setupLoaded().get()
        // The click shows the picker as a fragment tagged PetPickerFragment. idleMain runs the
        // main looper so the transaction is applied before the lookup.
        editor.findViewById<android.view.View>(R.id.left_image).performClick()
        idleMain()
        val picker = editor.supportFragmentManager.findFragmentByTag("PetPickerFragment") as PetPickerFragment
        waitFor { picker.recyclerView.findViewHolderForAdapterPosition(0) != null }

        // The first bound row of the picker is expected to show this pet name.
        assertEquals("小鸭闭嘴", (picker.recyclerView.findViewHolderForAdapterPosition(0) as PetViewHolder).name.text.toString())
    }

    @Test
    fun mediaPageListsAStoredAudioStep() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden" })
        val garden = store.queryDreamByTitle("garden")!!
        store.insertStep(Step().apply {
            // The step's type and its ||-separated images value make it the stored audio step that
            // the media page is expected to list in row 0.
            dreamId = garden.id; type = 301; content = "birds"; createAt = 1L
            images = "/nowhere/birds.m4a||1||12||1.2MB||[]"
        })
        // The nianMedia tag makes ToolsCenterActivity put the media page into its container.
        val activity = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "nianMedia")
        ).setupLoaded().get()
        // The audio list is a StepsFragment nested in the container fragment's child manager. The
        // lookup is a lambda so that each poll sees fragments added after creation.
        val audio = { activity.supportFragmentManager.findFragmentById(R.id.container)!!
            .childFragmentManager.fragments.filterIsInstance<StepsFragment>().firstOrNull() }
        waitFor { audio()?.recyclerView?.findViewHolderForAdapterPosition(0) != null }
        val row = audio()!!.recyclerView.findViewHolderForAdapterPosition(0) as MediaViewHolder

        // The row shows the step text, the dream name and, in the time slot, this fixed label
        // instead of a formatted time.
        assertEquals(listOf("birds", "garden", "已失效"), listOf(row.stepText, row.dreamText, row.timeText).map { it.text.toString() })
    }
}
