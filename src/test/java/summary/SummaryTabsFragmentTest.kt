/*
 * Robolectric tests that open ToolsCenterActivity with the "Summary" tag and check the
 * SummaryTabsFragment it places in R.id.container. Each test starts from freshStore() and may
 * insert a dream and its steps before the activity is built, so the summary reads that data. The
 * tests reach the week page by calling instantiateItem on the pager adapter. Because the page text
 * fills in after the activity is set up, they poll it with waitFor instead of reading it once. The
 * last test also starts MainA first and then steps the week page back by one week.
 */
package summary

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import app.adapter.MonthCache
import android.os.Environment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.Shadows.shadowOf
import nian.so.summary.SummaryWeekFragment
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import nian.so.loaded
import nian.so.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SummaryTabsFragmentTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun summaryPageShowsWeekMonthQuarterAndYearTabs() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "Summary")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SummaryTabsFragment

        val tabs = page.requireView().findViewById<TabLayout>(R.id.tab_layout)
        // The labels are week, month, quarter and year, in that order. The first label must match
        // pager position 0, which the next check expects to be the week fragment.
        assertEquals(listOf("周", "月", "季", "年"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
        // instantiateItem returns the fragment the adapter keeps for position 0, which is the
        // first tab's page.
        assertTrue(pager.adapter!!.instantiateItem(pager, 0) is SummaryWeekFragment)
    }

    @Test
    fun weekTabCountsTheStepsOfThisWeek() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "diary"; createTime = 1L })
        val dreamId = store.queryDreamByTitle("diary")!!.id
        store.insertStep(Step().apply {
            this.dreamId = dreamId; content = "hello"
            // Step times are epoch seconds, so milliseconds are divided by 1000. A step created
            // now falls in the current week.
            createAt = System.currentTimeMillis() / 1000; updateAt = createAt
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "Summary")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SummaryTabsFragment
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
        val week = pager.adapter!!.instantiateItem(pager, 0) as Fragment
        var info = ""
        // info is a var captured by the lambda, so after the poll ends it holds the last non-empty
        // text for the assertion.
        waitFor {
            info = week.view?.findViewById<TextView>(R.id.info)?.text?.toString() ?: ""
            info.isNotEmpty()
        }

        // The prefix means one step and five characters, because "hello" has five characters.
        assertTrue(info, info.startsWith("共更新了 1 进展、5 字"))
    }
    @Test
    fun weekTabStepsBackToLastWeek() {
        val store = freshStore()
        // The user comes to the summary from the main screen, whose start lays out the months the pages may step through.
        val app = RuntimeEnvironment.getApplication()
        // These grants and the all-files app op below are set before MainA is built, so its start
        // runs with storage access.
        shadowOf(app).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.READ_MEDIA_AUDIO
        )
        val appOps = app.getSystemService(android.content.Context.APP_OPS_SERVICE) as android.app.AppOpsManager
        shadowOf(appOps).setMode(
            android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.packageName,
            android.app.AppOpsManager.MODE_ALLOWED
        )
        ShadowEnvironment.addExternalDir("external")
        val main = Robolectric.buildActivity(nian.so.view.MainA::class.java).setupLoaded().get()
        // The summary opens only after MainA reports loaded and MonthCache holds 121 months.
        waitFor(Duration.ofMillis(20)) { main.loaded && MonthCache.months.size == 121 }
        val today = org.threeten.bp.LocalDate.now()
        // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday). On a Thursday (4), three days are
        // subtracted; on a Monday, none.
        val monday = today.minusDays(today.dayOfWeek.value - 1L)
        // A step of this week's Monday belongs to this week only.
        store.insertDream(Dream().apply { name = "diary"; createTime = 1L })
        store.insertStep(Step().apply {
            dreamId = store.queryDreamByTitle("diary")!!.id; content = "hello"
            // Using 01:00 instead of midnight keeps the step inside the Monday in the system zone.
            createAt = monday.atTime(1, 0).atZone(org.threeten.bp.ZoneId.systemDefault()).toEpochSecond(); updateAt = createAt
        })
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "Summary")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SummaryTabsFragment
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
        val week = pager.adapter!!.instantiateItem(pager, 0) as Fragment
        val info = { week.view?.findViewById<TextView>(R.id.info)?.text?.toString() ?: "" }
        waitFor { info().isNotEmpty() }
        assertTrue(info(), info().startsWith("共更新了 1 进展"))

        assertEquals("上一个", page.requireView().findViewById<android.widget.TextView>(R.id.label_pre).text.toString())
        page.requireView().findViewById<android.view.View>(R.id.label_pre).performClick()
        // idleMain runs the main-looper work posted by the click before the label is read.
        idleMain()
        val lastMonday = monday.minusWeeks(1)
        val time = { week.requireView().findViewById<TextView>(R.id.time).text.toString() }
        // If this Monday is the 15th, the label must contain " 8-14 ". Across a month boundary, a
        // Monday on the 3rd gives " 27-2 ".
        assertTrue(time(), time().contains(" ${lastMonday.dayOfMonth}-${monday.minusDays(1).dayOfMonth} "))
        // The range is checked right after idling, but the no-updates text is polled for, since it
        // can appear later.
        waitFor { time().contains("无更新") }
        assertTrue(time(), time().contains("无更新"))
    }
}
