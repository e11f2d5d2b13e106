/*
 * Tests the step editor NewStepA through new, edited, emptied and back-dated steps, and through
 * its toolbar, tag page and edit history. Each test seeds a fresh store and opens the editor
 * either with extras it builds or with the intent another screen starts. It waits for a sign that
 * loading ended and types into contentEditor. It then saves with the share button or back and
 * polls until the editor finishes before reading the store. writeFromMain reaches the editor the
 * way the main write button does, tools lists the nine toolbar icons, and rowOf lays out a list
 * until a row exists.
 */
package nian.so.view

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.action.TagItemHolder
import app.dream.ui2.EditHistoryFragment
import app.template.TemplateListFragment
import nian.so.R
import nian.so.helper.toNewStep
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.Step
import nian.so.model.getStepMenu
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import nian.so.tools.ToolsCenterActivity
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
        // The database lives on external storage, which has to be reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val dream = Dream()
        dream.name = "read"
        store.insertDream(dream)
        val dreamId = store.queryDreamByTitle("read")!!.id

        val intent = Intent(RuntimeEnvironment.getApplication(), NewStepA::class.java)
            .putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(NewStepA::class.java, intent).setupLoaded().get()
        // The date hint is the last thing the load sets on the main thread; step is set earlier, off it.
        waitFor { activity.contentEditor.hint != null }
        activity.contentEditor.setText("page 1")
        // The share button saves the step and closes the editor.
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
        // The stepid extra opens the editor on that step instead of a new one.
        var activity = Robolectric.buildActivity(NewStepA::class.java, edit).setupLoaded().get()
        waitFor { activity.contentEditor.text.toString() == "page 1" }
        activity.contentEditor.setText("page 2")
        // Back also saves the edit before closing.
        activity.onBackPressed()
        waitFor { activity.isFinishing }
        assertEquals(listOf("page 2"), store.queryStepByDreamId(dreamId).map { it.content })

        activity = Robolectric.buildActivity(NewStepA::class.java, edit).setupLoaded().get()
        waitFor { activity.contentEditor.text.toString() == "page 2" }
        // Saving empty text deletes a plain step.
        activity.contentEditor.setText("")
        activity.findViewById<View>(R.id.share).performClick()
        waitFor { activity.isFinishing }
        assertEquals(emptyList<String>(), store.queryStepByDreamId(dreamId).map { it.content })
    }

    @Test
    fun editingAnAudioStepKeepsItsRecordingAndClearingItsTextKeepsTheStep() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden" })
        val dreamId = store.queryDreamByTitle("garden")!!.id
        // The recording descriptor sits in images and must come back verbatim after each save.
        val audio = "/nowhere/birds.m4a||1||12||1.2MB||[]"
        store.insertStep(Step().apply { this.dreamId = dreamId; type = 301; content = "birds"; images = audio; createAt = 1L })
        val stepId = store.queryStepByDreamId(dreamId).single().id

        val edit = Intent(RuntimeEnvironment.getApplication(), NewStepA::class.java).putExtra("stepid", stepId)
        var activity = Robolectric.buildActivity(NewStepA::class.java, edit).setupLoaded().get()
        waitFor { activity.contentEditor.text.toString() == "birds" }
        activity.contentEditor.setText("birds at dawn")
        activity.onBackPressed()
        waitFor { activity.isFinishing }
        assertEquals(listOf("birds at dawn" to audio), store.queryStepByDreamId(dreamId).map { it.content to it.images })

        activity = Robolectric.buildActivity(NewStepA::class.java, edit).setupLoaded().get()
        waitFor { activity.contentEditor.text.toString() == "birds at dawn" }
        // For this audio step, empty text keeps the step with empty content and the recording
        // intact.
        activity.contentEditor.setText("")
        activity.findViewById<View>(R.id.share).performClick()
        waitFor { activity.isFinishing }
        assertEquals(listOf("" to audio), store.queryStepByDreamId(dreamId).map { it.content to it.images })
    }

    @Test
    fun newStepWithoutAnyDreamOpensTheNewDreamScreenInstead() {
        freshStore()
        // With no extras and no dreams, the editor starts NewDreamA and closes.
        val activity = Robolectric.buildActivity(NewStepA::class.java).setupLoaded().get()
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
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setupLoaded().get()
        // toNewStep on a plain host only starts an intent, which is taken and replayed into the
        // editor.
        host.toNewStep(dreamId, "2024-03-05T08:30")
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(NewStepA::class.java, intent).setupLoaded().get()
        val realm = activity.findViewById<android.widget.TextView>(R.id.realm)
        // The realm view shows the dream name once the editor has loaded.
        waitFor { realm.text.toString() == "read" }
        activity.contentEditor.setText("late entry")
        activity.findViewById<View>(R.id.share).performClick()
        waitFor { activity.isFinishing }
        val expected = org.threeten.bp.LocalDateTime.of(2024, 3, 5, 8, 30)
            .atZone(org.threeten.bp.ZoneId.systemDefault()).toEpochSecond()
        // The stored createAt is 08:30 on 5 March 2024 in the system zone, in epoch seconds, and
        // not the time of saving.
        assertEquals(expected, store.queryStepByDreamId(dreamId).single().createAt)
    }

    /** The editor that MainA's write button opens, once its new step is stored. */
    private fun writeFromMain(): NewStepA {
        // Launching MainA with a dream present makes its write button open NewStepA.
        val main = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        // Drops the intent MainA starts on launch so the next one is the write button's.
        shadowOf(main).nextStartedActivity
        main.findViewById<View>(R.id.menu_setting).performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val editor = Robolectric.buildActivity(NewStepA::class.java, shadowOf(main).nextStartedActivity).setupLoaded().get()
        // Waits for the date hint, which the editor's load sets last.
        waitFor { editor.contentEditor.hint != null }
        return editor
    }

    /**
     * The nine toolbar icons in order, so icon1 sits at index 0.
     */
    private fun tools(editor: NewStepA) =
        listOf(R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7, R.id.icon8, R.id.icon9)
            .map { editor.findViewById<View>(it) }

    /**
     * The list fills after launch, so each try measures it at exactly 1080 by 1920, lays it out
     * and checks for the row's holder. The returned view is that row's item view.
     */
    private fun rowOf(list: RecyclerView, position: Int): View {
        waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theToolbarShowsTheToolsArrangedOnItsPageAndTheTemplateToolFillsTheStep() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        // A type 893 step is a stored template. Its 本周 value is what the template tool later puts
        // into the step.
        store.insertStep(Step().apply { type = 893; content = "{\"a\":\"周报\",\"b\":\"本周\"}"; createAt = 1L; updateAt = 1L })
        // On the tools page "stepToolbar" the third tool (照片) is unchecked.
        val page = Robolectric.buildActivity(ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "stepToolbar")).setupLoaded().get()
        val toolList = page.findViewById<RecyclerView>(R.id.recycler)
        // Row 2 is the third tool. Unchecking its box and submitting saves the arrangement and
        // closes the page.
        rowOf(toolList, 2)
        (toolList.findViewHolderForAdapterPosition(2) as TagItemHolder).checkBox.performClick()
        page.findViewById<View>(R.id.submit_button).performClick()
        waitFor { page.isFinishing }

        val editor = writeFromMain()
        val tools = tools(editor)
        waitFor { tools[8].visibility == View.VISIBLE }
        // Only the third tool is hidden; the other eight stay visible.
        assertEquals(listOf(true, true, false, true, true, true, true, true, true), tools.map { it.visibility == View.VISIBLE })
        // The ninth tool (模板) opens the template list, whose 添加 puts the template into the step.
        tools[8].performClick()
        idleMain()
        val sheet = editor.supportFragmentManager.findFragmentByTag("TemplateListFragment") as TemplateListFragment
        // Tapping the first template's add button fills the editor with 本周.
        rowOf(sheet.requireView().findViewById(R.id.recyclerview), 0).findViewById<View>(R.id.btn_add).performClick()
        waitFor { editor.contentEditor.text.toString() == "本周" }
        editor.findViewById<View>(R.id.share).performClick()
        waitFor { editor.isFinishing }
        assertEquals(listOf("本周"), store.queryStepByDreamId(store.queryDreamByTitle("read")!!.id).map { it.content })
    }

    @Test
    fun tagsPickedOnTheStepTagsPageAreStoredWithTheStep() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        // A type 403 step holding a TagShow named novel makes that tag available on the tags page.
        store.insertStep(Step().apply { type = 403; createAt = 1L; content = nian.so.helper.GsonHelper.getInstance().toJson(nian.so.money.TagShow("novel", 0, false)) })
        val editor = writeFromMain()
        // The fourth toolbar icon opens the tags page.
        val tag = tools(editor)[3]
        waitFor { tag.visibility == View.VISIBLE }
        editor.contentEditor.setText("page 1")
        tag.performClick()
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals("stepTags", intent.getStringExtra("tag"))
        val page = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded()
        // Tapping the first row picks novel. The page is then taken through pause, stop and
        // destroy, and only after that does the editor show the tag in its sundayShort view.
        rowOf(page.get().findViewById(R.id.recyclerView), 0).performClick()
        page.pause().stop().destroy()
        waitFor { editor.findViewById<TextView>(R.id.sundayShort).text.toString() == "novel" }
        editor.findViewById<View>(R.id.share).performClick()
        waitFor { editor.isFinishing }
        val step = store.queryStepByDreamId(store.queryDreamByTitle("read")!!.id).single()
        assertEquals("page 1", step.content)
        // getStepMenu reads the stored tag list back from the step.
        assertEquals(listOf("novel"), getStepMenu(step).tags)
    }

    @Test
    fun typedTextIsKeptInTheEditHistory() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val editor = writeFromMain()
        // The history keeps at most one text a second, so the user goes on typing until it is kept.
        var kept = false
        var n = 0
        // Up to 100 tries, with n running from 1. Each try types a new text, opens the history
        // page and looks for that text among the kept items.
        while (!kept && n++ < 100) {
            editor.contentEditor.setText("draft of the day $n")
            val page = Robolectric.buildActivity(ToolsCenterActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "StepContentHistory")).setupLoaded().get()
            val history = page.supportFragmentManager.findFragmentById(R.id.container) as EditHistoryFragment
            kept = history.items.any { it.content == "draft of the day $n" }
            // The 200 ms pause lets time pass toward the next kept text, so 100 tries allow about
            // 20 seconds.
            Thread.sleep(200)
        }
        assertTrue(kept)
    }
}
