/*
 * Checks the check-in history list HabitInfoListA. Three check-ins are seeded at fixed times over
 * two days. The list must show them newest day first. Each day's first entry is flagged as a
 * header and carries that day's count.
 */
package nian.so.habit

import android.os.Environment
import nian.so.setupLoaded
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class HabitInfoListATest {

    @Test
    fun listsEveryCheckInNewestDayFirstWithOneHeaderADay() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50")) })
        val dream = store.queryDreamByTitle("run")!!
        // Two check-ins fall on one day, morning and evening, and a third falls two days later.
        listOf(LocalDateTime.of(2024, 3, 5, 8, 0), LocalDateTime.of(2024, 3, 5, 20, 0), LocalDateTime.of(2024, 3, 7, 9, 0)).forEach {
            // Seconds are taken in the system zone, so each check-in lands on its local calendar
            // day whatever the machine's zone.
            val seconds = it.atZone(ZoneId.systemDefault()).toEpochSecond()
            store.insertStep(Step().apply {
                dreamId = dream.id
                type = 501
                createAt = seconds
                content = GsonHelper.getInstance().toJson(StepHabitContent(0, "", false, seconds.toString()))
            })
        }

        // A plain activity is the context passed to newIntent.
        val main = Robolectric.buildActivity(android.app.Activity::class.java).setupLoaded().get()
        val intent = HabitInfoListA.newIntent(main, dream.id)
        val activity = Robolectric.buildActivity(HabitInfoListA::class.java, intent).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The list is filled asynchronously, so the test waits until its adapter is set.
        waitFor { list.adapter != null }

        // Three items means one per check-in; a day's header is a flag on its first entry, not an
        // extra row.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(listOf(7, 5, 5), activity.data.map { it.time.dayOfMonth })
        assertEquals(listOf(true, true, false), activity.data.map { it.isFirst })
        // Headers carry how many check-ins their day has: 1 on the later day and 2 on the earlier
        // one.
        assertEquals(listOf(1, 2), activity.data.filter { it.isFirst }.map { it.count })
    }
}
