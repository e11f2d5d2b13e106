/*
 * Drives CalendarActivity, opened with shortView false, through four paths: its month menu, the
 * year-month picker, the day sheet's expand toggle, and a dream picked over EventBus. Every test
 * starts from freshStore(). openCalendar also advances the main looper by one second so posts due
 * in that span have run before the checks. Month titles are compared as the year, a dash and a
 * two-digit month.
 */
package nian.so.calendar

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dream.ui3.YearMonthPickerFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.time.Duration
import nian.so.R
import nian.so.event.DreamSelectedEvent
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.view.CardMonthActivity
import nian.so.view.ReviewStepsFragment2
import org.greenrobot.eventbus.EventBus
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
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, intent).setupLoaded().get()
        idleMain()
        // Computed from the real clock, so the expected title and day follow whatever month the
        // test runs in.
        val next = LocalDate.now().plusMonths(1)

        shadowOf(activity).clickMenuItem(R.id.menu_month_next)
        idleMain()
        // %02d zero-pads the month, so month 5 shows as the year followed by "-05".
        assertEquals(String.format("%d-%02d", next.year, next.monthValue),
            activity.findViewById<TextView>(R.id.menu_month).text.toString())
        // The new month reaches calendarFragment as its "day" argument: the ISO text of the same
        // day one month on.
        assertEquals(next.toString(), activity.calendarFragment!!.arguments!!.getString("day"))

        shadowOf(activity).clickMenuItem(R.id.menu_month_card)
        // Robolectric records started activities instead of launching them. The month card must
        // receive the shown month as a YearMonth extra.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CardMonthActivity::class.java.name, started.component?.className)
        assertEquals(YearMonth.of(next.year, next.monthValue), started.getSerializableExtra("yearMonth"))
    }

    private fun openCalendar(): CalendarActivity {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java)
            .putExtra("shortView", false)
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, intent).setupLoaded().get()
        // idleFor advances the paused main looper's clock by one second, running every post due
        // within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    @Test
    fun monthTitleOpensThePickerWhereAPickedMonthIsShown() {
        val activity = openCalendar()
        val now = LocalDate.now()
        // Picks a month other than the current one so the title visibly changes: in March it picks
        // April, in every other month it picks March.
        val target = if (now.monthValue == 3) 4 else 3
        activity.findViewById<View>(R.id.menu_month).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val picker = activity.supportFragmentManager.findFragmentByTag("YearMonthDialog") as YearMonthPickerFragment

        // Month rows are zero-based, so month 3 sits at adapter position 2. The confirm button
        // then applies the picked month.
        picker.monthsRV.findViewHolderForAdapterPosition(target - 1)!!.itemView.performClick()
        picker.requireView().findViewById<View>(R.id.pick_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(String.format("%d-%02d", now.year, target),
            activity.findViewById<TextView>(R.id.menu_month).text.toString())
    }

    @Test
    fun daySheetActionViewTogglesTheSheet() {
        val activity = openCalendar()
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.fragmentRevisit) as ReviewStepsFragment2
        // The same action view is clicked twice: the first click expands the activity's bottom
        // sheet and the second collapses it.
        val action = sheet.requireView().findViewById<View>(R.id.action_view)

        action.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheetBehavior.state)

        action.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheetBehavior.state)
    }

    @Test
    fun pickingADreamReloadsTheDaySheetForThatDream() {
        val activity = openCalendar()
        val dream = Dream().apply { id = 7L; name = "跑步" }

        // Posts the selection event directly on the default bus. Afterwards both the day sheet and
        // the activity must hold the dream's id 7.
        EventBus.getDefault().post(DreamSelectedEvent(dream))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val sheet = activity.supportFragmentManager.findFragmentById(R.id.fragmentRevisit) as ReviewStepsFragment2
        assertEquals(7L, sheet.dreamId)
        assertEquals(7L, activity.dreamId)
    }
}
