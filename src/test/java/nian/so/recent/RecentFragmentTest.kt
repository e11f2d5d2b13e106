/*
 * Opens BubbleActivity over a freshly seeded store and checks the recent lists it builds. One test
 * stores two money entries dated today and yesterday and expects only today's in the rv3 list. The
 * other stores habit check-ins at 2 am and noon under a 6 am day start and expects one row in
 * whichever list holds a RecentHabitAdapter.
 */
package nian.so.recent

import android.os.Looper
import nian.so.setupLoaded
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.bubble.BubbleActivity
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.StepMoneyContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import sa.nian.so.R
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class RecentFragmentTest {

    @Test
    fun todaysMoneyEntryIsListedUnderTheAccountBookTitle() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; tags = "money" })
        // Both type-401 steps get createAt set to now in seconds. Only createTime inside their
        // content differs, so the single listed item shows that the content date is what selects
        // it.
        store.insertStep(Step().apply {
            dreamId = 9L
            type = 401
            createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(
                StepMoneyContent(type = 0, value = 12.0, tags = "food", createTime = LocalDate.now().toString())
            )
        })
        store.insertStep(Step().apply {
            dreamId = 9L
            type = 401
            createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(
                StepMoneyContent(type = 0, value = 5.0, tags = "bus", createTime = LocalDate.now().minusDays(1).toString())
            )
        })

        val activity = Robolectric.buildActivity(BubbleActivity::class.java).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv3)
        waitFor { list.adapter != null }
        // The rv3 section's title is checked against the account-book label.
        assertEquals("账本", activity.findViewById<TextView>(R.id.tv3).text.toString())
        assertEquals(1, list.adapter?.itemCount)
    }
    @Test
    fun habitCheckInBeforeTheDayStartCountsForTheDayBefore() {
        val store = freshStore()
        // The user's day starts at 6 am (the lab setting): a check-in at 2 am belongs to the day before.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("nianuserinfo", android.content.Context.MODE_PRIVATE)
            .edit().putString("dayStart", "6:00am").commit()
        store.insertDream(Dream().apply { name = "run"; id = 7L; tags = "habit" })
        val today = LocalDate.now()
        // Check-ins are stored at 02:00 and 12:00 today. Each is converted to epoch seconds in the
        // system zone and used for createAt and updateAt.
        for (hour in listOf(2, 12)) {
            val seconds = today.atTime(hour, 0).atZone(org.threeten.bp.ZoneId.systemDefault()).toEpochSecond()
            store.insertStep(Step().apply {
                dreamId = 7L
                type = 501
                createAt = seconds
                updateAt = seconds
                content = GsonHelper.instance.toJson(nian.so.habit.StepHabitContent(0, "", false, seconds.toString()))
            })
        }

        val activity = Robolectric.buildActivity(BubbleActivity::class.java).setupLoaded().get()
        // The test does not fix which of the five lists shows habits. It polls until one of them
        // has a RecentHabitAdapter.
        val lists = listOf(R.id.rv1, R.id.rv2, R.id.rv3, R.id.rv4, R.id.rv5).map { activity.findViewById<RecyclerView>(it) }
        var habits: RecyclerView? = null
        waitFor {
            habits = lists.firstOrNull { it.adapter is RecentHabitAdapter }
            habits != null
        }
        // With the 2 am check-in moved to the day before, one item is expected.
        assertEquals(1, habits!!.adapter!!.itemCount)
    }
}
