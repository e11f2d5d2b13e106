/*
 * Returns one of StatisticsFragment's text views chosen by id, looking it up on each call with
 * findViewById on requireView. It must therefore run while the fragment's view exists. Ids 0 to 6
 * map to distinct views, and any other id returns tv_surplus_1.
 */
package app.money.ui

import nian.so.R
import android.widget.TextView

class TextViewLookup(
    private val fragment: StatisticsFragment,
    private val id: Int
) : () -> TextView {
    override fun invoke(): TextView {
        return when (id) {
            0 -> fragment.requireView().findViewById(R.id.tv_time_1_year)
            1 -> fragment.requireView().findViewById(R.id.tv_time_1_month)
            2 -> fragment.requireView().findViewById(R.id.tv_income_row_1)
            3 -> fragment.requireView().findViewById(R.id.tv_income_1)
            4 -> fragment.requireView().findViewById(R.id.tv_expenses_row_1)
            5 -> fragment.requireView().findViewById(R.id.tv_expenses_1)
            6 -> fragment.requireView().findViewById(R.id.tv_surplus_row_1)
            else -> fragment.requireView().findViewById(R.id.tv_surplus_1)
        }
    }
}
