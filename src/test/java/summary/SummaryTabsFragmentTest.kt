package summary

import android.content.Intent
import android.os.Environment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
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
}
