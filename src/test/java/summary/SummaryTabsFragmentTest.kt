package summary

import android.content.Intent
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
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SummaryTabsFragment

        val tabs = page.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("周", "月", "季", "年"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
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
            createAt = System.currentTimeMillis() / 1000; updateAt = createAt
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "Summary")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as SummaryTabsFragment
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)
        val week = pager.adapter!!.instantiateItem(pager, 0) as Fragment
        var info = ""
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            info = week.view?.findViewById<TextView>(R.id.info)?.text?.toString() ?: ""
            if (info.isNotEmpty()) break
            Thread.sleep(20)
        }

        assertTrue(info, info.startsWith("共更新了 1 进展、5 字"))
    }
}
