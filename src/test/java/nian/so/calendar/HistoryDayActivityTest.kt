/*
 * Opens HistoryDayActivity on a fixed day in 2019 with dreamId -1. It checks which pager page
 * opens first and that the right arrow moves the title one day forward. The title is compared with
 * showWithoutYear of the next day, so the shown text leaves out the year.
 */
package nian.so.calendar

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import nian.so.R
import nian.so.helper.showWithoutYear
import nian.so.model.freshStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import android.content.Intent

@RunWith(RobolectricTestRunner::class)
class HistoryDayActivityTest {

    @Test
    fun dayOf2019OpensOnItsYearAndArrowsMoveTheTitleDate() {
        freshStore()
        val date = LocalDate.of(2019, 3, 5)
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryDayActivity::class.java)
            .putExtra("date", date).putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(HistoryDayActivity::class.java, intent).setupLoaded().get()
        idleMain()
        assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPager).currentItem)

        // The right-arrow menu item is expected to advance the title date by exactly one day.
        shadowOf(activity).clickMenuItem(R.id.menu_right)
        assertEquals(date.plusDays(1).showWithoutYear(), activity.findViewById<TextView>(R.id.appbar_title).text.toString())
    }
}
