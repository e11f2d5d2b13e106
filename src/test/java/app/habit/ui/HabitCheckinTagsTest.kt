/*
 * Follows a tag being attached to a habit check-in. The test stores a tag step named read, then a
 * habit dream with one check-in made now, and opens the check-in list without a date. The row's
 * footer button fires an intent, and the test builds a second ToolsCenterActivity from it by hand.
 * It taps the first tag there and takes that page through pause, stop and destroy. It then polls
 * the stored check-in until its step menu lists read.
 */
package app.habit.ui

import android.content.Intent
import nian.so.setupLoaded
import nian.so.waitFor
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.getStepMenu
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepById
import nian.so.money.TagShow
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class HabitCheckinTagsTest {

    @Test
    fun tagsPickedForACheckInAreStoredWithIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // This step with a TagShow body is what the tag page is expected to show as its first row,
        // named read.
        store.insertStep(Step().apply { type = 403; createAt = 1L; content = GsonHelper.getInstance().toJson(TagShow("read", 0, false)) })
        store.insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50")) })
        val dream = store.queryDreamByTitle("run")!!
        // Current epoch seconds, so the check-in falls on the day the list shows when it is opened
        // without a date.
        val seconds = System.currentTimeMillis() / 1000
        store.insertStep(Step().apply {
            dreamId = dream.id; type = 501; createAt = seconds
            content = GsonHelper.getInstance().toJson(StepHabitContent(0, "", false, seconds.toString()))
        })
        // single() fails unless the dream has exactly one step; that step's id is used for the
        // final lookup.
        val checkIn = store.queryAllStepByDreamId(dream.id).single()

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "habitInfoList").putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The row's holder exists only once the list has been bound and laid out, so it is polled.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // The row's tag button opens the tag page for this check-in.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.v_photo_footer).performClick()
        // Robolectric records the started intent without launching anything, so the tag page is
        // built from that intent here.
        val tagIntent = shadowOf(activity).nextStartedActivity
        val tagPage = Robolectric.buildActivity(ToolsCenterActivity::class.java, tagIntent).setupLoaded()
        val tags = tagPage.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { tags.findViewHolderForAdapterPosition(0) != null }
        // The first tag row is checked for its name before it is clicked.
        tags.findViewHolderForAdapterPosition(0)!!.itemView.also {
            assertEquals("read", it.findViewById<TextView>(R.id.tag_name).text.toString())
        }.performClick()
        // The tag page goes through pause, stop and destroy before the stored menu is polled.
        tagPage.pause().stop().destroy()

        // queryStepById reads the step again from the NianStore instance, so the tags checked are
        // the stored ones, not those of the checkIn object read earlier.
        waitFor { NianStore.getInstance().queryStepById(checkIn.id).getStepMenu().tags.isNotEmpty() }
        assertEquals(listOf("read"), NianStore.getInstance().queryStepById(checkIn.id).getStepMenu().tags)
    }
}
