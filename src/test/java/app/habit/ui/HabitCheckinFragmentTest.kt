/*
 * Checks that the habit check-in list, opened with a dreamId and a date, shows only the check-ins
 * made on that day. The checkIn helper stores a step of type 501 whose content is a
 * StepHabitContent JSON holding the same epoch seconds as createAt. The test stores two check-ins
 * on the given day and one half an hour after its midnight, and expects both habitInfos and the
 * list adapter to hold two entries.
 */
package app.habit.ui

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class HabitCheckinFragmentTest {

    private fun checkIn(store: NianStore, dreamId: Long, time: LocalDateTime) {
        // Local times are converted in the system zone, so the 23:30 step and the 00:30 step are
        // one hour apart and fall on either side of the day boundary.
        val seconds = time.atZone(ZoneId.systemDefault()).toEpochSecond()
        val step = Step()
        step.dreamId = dreamId
        step.type = 501
        step.createAt = seconds
        // The same seconds value is also written into the content JSON, as a string.
        step.content = GsonHelper.getInstance().toJson(StepHabitContent(0, "", false, seconds.toString()))
        store.insertStep(step)
    }

    @Test
    fun habitInfoListPageListsTheCheckInsOfTheGivenDay() {
        // External storage is marked mounted before the page opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // A habit always carries its menu with a colour (NewHabitActivity gives a default one).
        val menu = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50"))
        // The dream is tagged habit and carries the DreamMenu JSON in sExt2.
        store.insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = menu })
        val dream = store.queryDreamByTitle("run")!!
        // Two check-ins on 2024-03-05, one the next day.
        checkIn(store, dream.id, LocalDateTime.of(2024, 3, 5, 8, 0))
        checkIn(store, dream.id, LocalDateTime.of(2024, 3, 5, 23, 30))
        checkIn(store, dream.id, LocalDateTime.of(2024, 3, 6, 0, 30))

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "habitInfoList")
            .putExtra("dreamId", dream.id)
            .putExtra("date", "2024-03-05")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as HabitCheckinFragment
        // The counts are read only once loaded is true and habitInfos is no longer empty.
        waitFor { page.loaded && page.habitInfos.isNotEmpty() }
        // Two of the three check-ins: the one after midnight falls on the next day and is left
        // out.
        assertEquals(2, page.habitInfos.size)
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
    }
}
