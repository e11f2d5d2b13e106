package nian.so.calendar

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import nian.so.R
import nian.so.model.freshStore
import nian.so.view.CardMonthActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {

    @Test
    fun nextMonthThenMonthCardOpensThatMonth() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java)
            .putExtra("shortView", false)
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val next = LocalDate.now().plusMonths(1)

        shadowOf(activity).clickMenuItem(R.id.menu_month_next)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(String.format("%d-%02d", next.year, next.monthValue),
            activity.findViewById<TextView>(R.id.menu_month).text.toString())
        assertEquals(next.toString(), activity.calendarFragment!!.arguments!!.getString("day"))

        shadowOf(activity).clickMenuItem(R.id.menu_month_card)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CardMonthActivity::class.java.name, started.component?.className)
        assertEquals(YearMonth.of(next.year, next.monthValue), started.getSerializableExtra("yearMonth"))
    }
}
