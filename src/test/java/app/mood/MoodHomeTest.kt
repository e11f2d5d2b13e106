/*
 * Covers the mood pages reached through ToolsCenterActivity by tag: picking, calendar, filtered
 * list, colour settings, yearly statistics, backfilling at a given time, and deleting from a row
 * menu. Moods are type-722 steps whose content is Mood JSON, read back with parseMood. The mood
 * helper inserts them directly at noon local time on a given day. Each test starts from freshStore
 * and waits on the page's own state before clicking or asserting, since loads run in the
 * background.
 */
package app.mood

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import android.widget.EditText
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.model.insertStep
import nian.so.model.Step
import nian.so.helper.GsonHelper
import nian.so.helper.getMoodColor
import nian.so.mood.Mood
import nian.so.event.ColorPickEvent
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.ZoneId
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class MoodHomeTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun pickedMoodIsStoredWithItsTextAndNote() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "moodHome")
        ).setupLoaded().get()
        // The page fills its day list in the background; pick once that load has ended.
        waitFor { activity.supportFragmentManager.fragments.all { (it as? kotlinx.coroutines.CoroutineScope)?.loaded != false } }

        // circle2 picks level 1, as the stored m shows.
        activity.findViewById<android.view.View>(R.id.circle2).performClick()
        activity.findViewById<EditText>(R.id.et_content).setText("sunny")
        activity.findViewById<EditText>(R.id.et_note).setText("walk")
        activity.findViewById<android.view.View>(R.id.fab_setting).performClick()
        // steps is reassigned inside the wait, so when the wait ends it holds the query that found
        // the saved mood.
        var steps = NianStore.getInstance().queryStepByType(722)
        waitFor {
            steps = NianStore.getInstance().queryStepByType(722)
            steps.isNotEmpty()
        }

        val moods = steps.map { it.content.parseMood() }
        assertEquals(1, moods.size)
        assertEquals(1, moods[0].m)
        assertEquals("sunny", moods[0].i)
        assertEquals("walk", moods[0].t)
    }

    /**
     * stepId defaults to -1 and date to an empty string, for pages that need neither.
     */
    private fun open(tag: String, stepId: Long = -1L, date: String = "") = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag).putExtra("stepId", stepId).putExtra("date", date)
    ).setupLoaded().get()

    private fun mood(day: LocalDate, level: Int, info: String, note: String = "") =
        NianStore.getInstance().insertStep(Step().apply {
            type = 722
            // createAt is the epoch seconds of 12:00 in the system zone, so the stored mood falls
            // on the given day.
            createAt = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond(); updateAt = createAt
            content = GsonHelper.getInstance().toJson(Mood(level, info, note))
        })

    private fun page(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.container)!!

    @Test
    fun calendarMarksTheDayOfAStoredMood() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        mood(LocalDate.of(2024, 1, 10), 3, "rain")
        val calendar = page(open("moodCalendar")) as MoodCalendarFragment
        waitFor { calendar.records.isNotEmpty() && calendar.recyclerView.adapter!!.itemCount > 1 }

        // records is keyed from zero by day of month: 10 January is key 9, and it holds the one
        // stored level, 3.
        assertEquals(listOf(9), calendar.records.keys.toList())
        assertEquals(listOf(3), calendar.records[9]!!.moods)
        assertEquals(true, calendar.recyclerView.adapter!!.itemCount > 1)
    }

    @Test
    fun listFiltersTheMoodsByLevel() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        mood(LocalDate.of(2024, 1, 10), 1, "sunny")
        mood(LocalDate.of(2024, 1, 11), 3, "rain")
        val list = page(open("moodList")) as ColorRecordData
        waitFor { list.moods.size == 2 }
        // ":+1" keeps only moods of level 1, so rain at level 3 drops out; idling the main looper
        // lets the filter apply.
        list.searchBox.setText(":+1")
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("sunny"), list.shownMoods.map { it.info })
    }

    @Test
    fun settingStoresThePickedColourOfALevel() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val setting = page(open("moodSetting")) as ColorSettingsFragment
        // The stored colours load in the background and would overwrite an earlier pick.
        waitFor { setting.getColorBox5().colorInt != android.graphics.Color.WHITE }
        // The pick arrives as a ColorPickEvent. After saving, level 0's colour reads back as
        // #FF112233.
        EventBus.getDefault().post(ColorPickEvent(10, 0xFF112233.toInt(), 0))
        // These are the expected labels of the first colour row and of the button that saves the
        // colours.
        assertEquals("特别积极", setting.requireView().findViewById<TextView>(R.id.color1).text.toString())
        assertEquals("保存", setting.requireView().findViewById<TextView>(R.id.import_moods).text.toString())
        setting.requireView().findViewById<android.view.View>(R.id.import_moods).performClick()
        waitFor { getMoodColor(RuntimeEnvironment.getApplication(), 0) == "#FF112233" }

        assertEquals("#FF112233", getMoodColor(RuntimeEnvironment.getApplication(), 0))
    }

    @Test
    fun analyticsCountsTheMoodsOfThePreviousYear() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        // The two moods fall on the 3rd and 4th day of last year, so the page must switch to the
        // previous year to count them.
        val lastYear = Year.now().minusYears(1)
        mood(lastYear.atDay(3), 0, "a", "work")
        mood(lastYear.atDay(4), 1, "b", "work")
        val stats = page(open("moodAnalytics")) as MoodStatsFragment
        ShadowLooper.idleMainLooper()
        assertEquals("上一年", stats.requireView().findViewById<TextView>(R.id.preYear).text.toString())
        stats.requireView().findViewById<android.view.View>(R.id.preYear).performClick()
        // The wait watches dayEntries.size and ends once both entries are in and loading has
        // finished.
        waitChangingOnMainOnly({ stats.dayEntries.size }) { stats.dayEntries.size == 2 && !stats.isLoading }

        assertEquals("心情集-统计(${lastYear.value})", stats.requireView().findViewById<TextView>(R.id.titleView).text.toString())
        // Month key 0 holds one count per level across five levels: one mood at level 0 and one at
        // level 1. The two "work" notes give a single calendar item.
        assertEquals(listOf(1, 1, 0, 0, 0), stats.monthBuckets[0L]!!.toList())
        assertEquals(listOf("work"), stats.calendarItems)
    }

    @Test
    fun editBackfillsAMoodAtTheGivenTime() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        // date gives the time to backfill as year_month_day_hour_minute_second.
        val activity = open("moodEdit", date = "2024_01_10_08_30_00")
        ShadowLooper.idleMainLooper()
        // moodIv3 selects level 2, as the saved m shows.
        activity.findViewById<android.view.View>(R.id.moodIv3).performClick()
        activity.findViewById<EditText>(R.id.mood_iv_tv).setText("rain")
        activity.findViewById<android.view.View>(R.id.mood_save_button).performClick()
        waitFor { NianStore.getInstance().queryStepByType(722).isNotEmpty() }

        val steps = NianStore.getInstance().queryStepByType(722)
        assertEquals(1, steps.size)
        val saved = steps[0].content.parseMood()
        assertEquals(2 to "rain", saved.m to saved.i)
    }

    @Test
    fun moodDeletedFromItsRowMenuLeavesTheList() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        mood(LocalDate.of(2024, 1, 10), 1, "sunny")
        val activity = open("moodList")
        val list = page(activity) as ColorRecordData
        val rows = list.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        // The row's menu button opens its menu (edit, delete); "删除" removes the mood.
        (rows.findViewHolderForAdapterPosition(0) as ColorViewHolder).clickArea.performClick()
        ShadowLooper.idleMainLooper()
        // The popup menu is added to the window manager as its own window, so its ListView is
        // found by walking every root view; the last ListView found is the menu.
        val menuList = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(activity.windowManager).views
            .flatMap { root: android.view.View -> allViews(root) }.filterIsInstance<android.widget.ListView>().last()
        val items = (0 until menuList.adapter.count).map { (menuList.adapter.getItem(it) as android.view.MenuItem).title.toString() }
        val position = items.indexOf("删除")
        // performItemClick needs a view for the row, so one is made from the adapter at that
        // position.
        menuList.performItemClick(menuList.adapter.getView(position, null, menuList), position, menuList.adapter.getItemId(position))
        waitFor { NianStore.getInstance().queryStepByType(722).isEmpty() }

        assertEquals(0, NianStore.getInstance().queryStepByType(722).size)
    }

    /**
     * Flattens a view tree depth first, with each view before its children; a view that is not a
     * ViewGroup yields only itself.
     */
    private fun allViews(v: android.view.View): List<android.view.View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
