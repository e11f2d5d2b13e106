/*
 * Forwards a tap on an adapter row to the adapter's callbacks. Id 0 passes the YearMonth of the
 * row's date to onMonthClick, and any other id passes the row's date, which may be null, to
 * onDayClick.
 */
package progress.ui

import android.view.View
import nian.so.reviews.DateShow
import org.threeten.bp.YearMonth

class DateClickListener(
    private val dateAdapter: DateAdapter,
    private val dateShow: DateShow,
    private val id: Int
): View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            0 -> {
                dateAdapter.onMonthClick.invoke(YearMonth.from(dateShow.date))
            }

            else -> {
                dateAdapter.onDayClick.invoke(dateShow.date)
            }
        }
    }
}
