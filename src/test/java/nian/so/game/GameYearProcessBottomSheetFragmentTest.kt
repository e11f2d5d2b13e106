/*
 * Opens the year-progress sheet over the game centre and compares its labels with today's date.
 * The expected values are computed with threetenbp from LocalDate.now(), so the assertions hold on
 * any day the test runs.
 */
package nian.so.game

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import android.widget.TextView
import nian.so.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.Year

@RunWith(RobolectricTestRunner::class)
class GameYearProcessBottomSheetFragmentTest {

    @Test
    fun theProgressSheetShowsHowFarTheYearMonthAndDayAre() {
        val activity = Robolectric.buildActivity(GameCenterActivity::class.java).setupLoaded().get()
        // instance() shows the sheet under the tag looked up below, and idling the main looper
        // lets that commit finish.
        GameYearProcessBottomSheetFragment.instance(activity)
        idleMain()

        val sheet = activity.supportFragmentManager.findFragmentByTag("GameYearProcessBottomSheetFragment") as GameYearProcessBottomSheetFragment
        val view = sheet.requireView()
        val today = LocalDate.now()
        // Year.length() is 366 in a leap year and 365 otherwise, so on the 32nd day of a common
        // year the label reads "32 / 365".
        val days = Year.of(today.year).length()
        assertEquals("${today.year} 年", view.findViewById<TextView>(R.id.year_label).text.toString())
        assertEquals("${today.dayOfYear} / $days", view.findViewById<TextView>(R.id.id_day).text.toString())
        // Despite its id, stats_hour holds the day of the month followed by 日.
        assertEquals("${today.dayOfMonth}日", view.findViewById<TextView>(R.id.stats_hour).text.toString())
    }
}
