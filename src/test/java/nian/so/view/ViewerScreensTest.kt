/*
 * Robolectric tests for the screens that find or show steps: keyword and tag search, the
 * single-step page, the share card, the month card, the image pager and the video player. Data is
 * seeded through freshStore() and the insert helpers, either directly or through steps(). Results
 * are read from activity fields such as countText, photos, event and player, or from the Intents
 * recorded by the Robolectric shadows. The search tests build SearchA through a controller so they
 * can destroy it when done.
 */
package nian.so.view

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.helper.toSearch
import nian.so.sharecard.ShareCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.YearMonth
import sa.nian.so.R
import java.io.File
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ViewerScreensTest {

    /**
     * A getter, so each read fetches the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A dream "read" with the steps given, oldest first; returns the steps newest first. */
    private fun steps(vararg contents: String): List<Step> {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dreamId = store.queryDreamByTitle("read")!!.id
        contents.forEachIndexed { i, c ->
            store.insertStep(Step().apply { this.dreamId = dreamId; content = c; createAt = 1_700_000_000L + i })
        }
        return store.queryStepByDreamId(dreamId)
    }

    @Test
    fun searchCountsTheStepsThatHoldTheKeyword() {
        steps("apple pie", "banana", "apple tart")
        // The search page is opened with dreamId -1 and empty tag and dreamTag extras set
        // explicitly.
        val intent = Intent(app, SearchA::class.java).putExtra("dreamId", -1L).putExtra("tag", "").putExtra("dreamTag", "")
        val controller = Robolectric.buildActivity(SearchA::class.java, intent).setupLoaded()
        val activity = controller.get()
        // Typing waits until the pager has an adapter.
        waitFor { activity.viewPager.adapter != null }
        activity.searchEdit.setText("apple")
        // IME_ACTION_SEARCH stands in for the keyboard's search key.
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Two of the three contents hold "apple", so the count label must show 2.
        waitFor { activity.countText.text.toString() == "共 2 条" }
        assertEquals("共 2 条", activity.countText.text.toString())
        // Closing the page clears the shared search state (keyword, tags) for the next search.
        controller.destroy()
    }

    @Test
    fun tagPickedInTheSearchSheetNarrowsTheResults() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dreamId = store.queryDreamByTitle("read")!!.id
        // A step of type 403, with no dreamId, holds the serialized TagShow for "book". The "apple
        // pie" step below carries "book" in its StepMenu JSON in sExt1, and "apple tart" has no
        // tag, so picking the tag should take the count from 2 to 1.
        store.insertStep(Step().apply { type = 403; createAt = 1L; content = nian.so.helper.GsonHelper.instance.toJson(nian.so.money.TagShow("book", 0, false)) })
        store.insertStep(Step().apply {
            this.dreamId = dreamId; content = "apple pie"; createAt = 1_700_000_000L
            sExt1 = nian.so.helper.GsonHelper.instance.toJson(nian.so.model.StepMenu(arrayListOf("book")))
        })
        store.insertStep(Step().apply { this.dreamId = dreamId; content = "apple tart"; createAt = 1_700_000_001L })
        val intent = Intent(app, SearchA::class.java).putExtra("dreamId", -1L).putExtra("tag", "").putExtra("dreamTag", "")
        val controller = Robolectric.buildActivity(SearchA::class.java, intent).setupLoaded()
        val activity = controller.get()
        waitFor { activity.viewPager.adapter != null }
        activity.searchEdit.setText("apple")
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { activity.countText.text.toString() == "共 2 条" }

        // The tag button opens the sheet of the search's tags; tapping one narrows the steps to it.
        activity.findViewById<android.view.View>(R.id.search_tag).performClick()
        idleMain()
        // The sheet is found by its fragment tag after the main looper has run the click.
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomSheetSearchFragment") as androidx.fragment.app.DialogFragment
        val tags = sheet.requireView().findViewById<RecyclerView>(R.id.tag_list)
        // Each try measures the tag list at exactly 1080 by 600 and lays it out, until the first
        // tag's holder exists.
        waitFor {
            tags.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY))
            tags.layout(0, 0, 1080, 600)
            tags.findViewHolderForAdapterPosition(0) != null
        }
        (tags.findViewHolderForAdapterPosition(0) as app.tag.TagViewHolder).tagItem.performClick()
        waitFor { activity.countText.text.toString() == "共 1 条" }
        assertEquals("共 1 条", activity.countText.text.toString())
        controller.destroy()
    }

    @Test
    fun tappedTagSearchFindsTheStepsWithThatTag() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dreamId = store.queryDreamByTitle("read")!!.id
        store.insertStep(Step().apply {
            this.dreamId = dreamId; content = "a"; createAt = 1_700_000_000L
            sExt1 = nian.so.helper.GsonHelper.instance.toJson(nian.so.model.StepMenu(arrayListOf("book")))
        })
        store.insertStep(Step().apply { this.dreamId = dreamId; content = "b"; createAt = 1_700_000_001L })
        // What a tap on a step's tag sends.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setupLoaded().get()
        host.toSearch(singleTag = "book")
        val controller = Robolectric.buildActivity(SearchA::class.java, shadowOf(host).nextStartedActivity).setupLoaded()
        val count = controller.get().countText
        waitFor(java.time.Duration.ofMillis(100)) { count.text.toString() == "共 1 条" }
        assertEquals("共 1 条", count.text.toString())
        controller.destroy()
    }

    @Test
    fun stepPageOpensTheEditorAndANewStepOfItsDream() {
        val step = steps("chapter 1").single()
        // The step page is opened by the step's id under the key "stepId".
        val intent = Intent(app, BigStepContentA::class.java).putExtra("stepId", step.id)
        val activity = Robolectric.buildActivity(BigStepContentA::class.java, intent).setupLoaded().get()
        idleMain()

        // The new-step action opens NewStepA for the step's dream.
        shadowOf(activity).clickMenuItem(R.id.action_content_new)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val newStep = shadowOf(activity).nextStartedActivity
        assertEquals(NewStepA::class.java.name, newStep.component?.className)
        assertEquals(step.dreamId, newStep.getLongExtra("dreamId", 0))

        // The detail action opens NewStepA with the step's id under "stepid", all lower case;
        // extra keys are case-sensitive, so reading "stepId" would give 0.
        shadowOf(activity).clickMenuItem(R.id.action_content_detail)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(NewStepA::class.java.name, edit.component?.className)
        assertEquals(step.id, edit.getLongExtra("stepid", 0))
    }

    @Test
    fun shareCardConfirmOpensTheCardOfTheStep() {
        val step = steps("quote").single()
        val intent = Intent(app, StepShareCardA::class.java).putExtra("id", step.id)
        val activity = Robolectric.buildActivity(StepShareCardA::class.java, intent).setupLoaded().get()
        idleMain()
        activity.findViewById<TextView>(R.id.btn_confirm).performClick()
        // Confirming closes this page and starts ShareCardActivity for the same step.
        assertTrue(activity.isFinishing)
        val card = shadowOf(activity).nextStartedActivity
        assertEquals(ShareCardActivity::class.java.name, card.component?.className)
        assertEquals(step.id, card.getLongExtra("stepId", 0))
    }

    @Test
    fun monthCardShowsEveryDayOfTheChosenMonth() {
        val intent = Intent(app, CardMonthActivity::class.java)
            .putExtra("yearMonth", YearMonth.of(2024, 2)).putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(CardMonthActivity::class.java, intent).setupLoaded().get()
        val grid = activity.findViewById<RecyclerView>(R.id.progressLayout)
        waitFor { grid.adapter != null }
        // February 2024 falls in a leap year, so the grid holds 29 days; the title has no
        // zero-padding, unlike the calendar's.
        assertEquals(29, grid.adapter!!.itemCount)
        assertEquals("2024/2", activity.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun imagePagerDeletesTheShownImage() {
        // Two real files are written to filesDir/pics; position 0 shows a.png first, and candelete
        // is passed as true.
        val dir = File(app.filesDir, "pics").apply { mkdirs() }
        val first = File(dir, "a.png").apply { writeText("a") }
        val second = File(dir, "b.png").apply { writeText("b") }
        val intent = Intent(app, ImageVPA::class.java)
            .putExtra("list", arrayListOf(first.path, second.path))
            .putExtra("position", 0)
            .putExtra("candelete", true)
        val activity = Robolectric.buildActivity(ImageVPA::class.java, intent).setupLoaded().get()
        assertEquals("删除", activity.findViewById<android.widget.TextView>(R.id.btn_delete_current_photo).text.toString())
        activity.findViewById<android.view.View>(R.id.btn_delete_current_photo).performClick()
        idleMain()
        // Deleting must drop a.png from photos and from disk, keep b.png, and set isDelete on the
        // activity's event.
        assertEquals(listOf(second.path), activity.photos)
        assertFalse(first.exists())
        assertTrue(second.exists())
        assertTrue(activity.event.isDelete)
    }

    @Test
    fun videoPlayerMuteSilencesThePlayer() {
        // The path is only passed as an extra; no file is created for it.
        val intent = Intent(app, VideoPlayerA::class.java).putExtra("path", "/sdcard/v.mp4")
        val activity = Robolectric.buildActivity(VideoPlayerA::class.java, intent).setupLoaded().get()
        shadowOf(activity).clickMenuItem(R.id.menu_mute)
        // Mute sets the player's volume to 0 and sets the shared VideoPlayerMuteState.mute flag;
        // unmute sets the volume to 0.7, not 1.
        assertEquals(0f, activity.player!!.volume)
        assertTrue(VideoPlayerMuteState.mute)
        shadowOf(activity).clickMenuItem(R.id.menu_unmute)
        assertEquals(0.7f, activity.player!!.volume)
    }
}
