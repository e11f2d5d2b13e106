/*
 * Routes a tap on a date cell to the date adapter's callbacks: kind 0 reports the cell's month,
 * and any other kind reports the exact date.
 */
package app.reviews.ui

import android.view.View
import nian.so.reviews.DateShow
import org.threeten.bp.YearMonth
import progress.ui.DateAdapter

class DateClickListener(private var picker: DateAdapter, val date: DateShow, val kind: Int): View.OnClickListener {
    override fun onClick(v: View) {
         when (kind) {
             0 -> {
                 val yearMonth = YearMonth.from(date.date)
                 picker.onMonthClick.invoke(yearMonth)
             }
             else -> picker.onDayClick.invoke(date.date)
         }
    }
}
