/*
 * Routes a click on a calendar control to CalendarActivity according to the action code fixed at
 * construction. Codes 0 and 1 both open the dream list dialog, 2 and 3 move currentDate one month
 * back or forward and redraw, and 4 opens a year-month picker. Any other code collapses the bottom
 * sheet.
 */
package app.adapter

import android.os.Bundle
import android.view.View
import app.dream.ui3.YearMonthPickerFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import nian.so.calendar.CalendarActivity
import org.threeten.bp.YearMonth

class CalendarClickListener(private val activity: CalendarActivity, private val action: Int): View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.showDreamListDialog()
            }
            1 -> {
                activity.showDreamListDialog()
            }
            2 -> {
                // The new date is stored on the activity before showDate, so the next click steps
                // from it. Threeten clamps the day, so March 31 minus one month gives the last day
                // of February.
                activity.currentDate = activity.currentDate.minusMonths(1)
                activity.showDate(activity.currentDate)
            }
            3 -> {
                activity.currentDate = activity.currentDate.plusMonths(1)
                activity.showDate(activity.currentDate)
            }
            4 -> {
                val yearMonth = YearMonth.of(activity.currentDate.year, activity.currentDate.monthValue)
                val yearmonthpickerFragment = YearMonthPickerFragment().apply {
                    arguments = Bundle().apply {
                        // The picker receives the month in ISO year-month form, a four-digit year,
                        // a dash and a two-digit month, under the key yearmonth.
                        putString("yearmonth", yearMonth.toString())
                    }
                }
                yearmonthpickerFragment.show(activity.supportFragmentManager, "YearMonthDialog")
            }
            else -> {
                activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}
