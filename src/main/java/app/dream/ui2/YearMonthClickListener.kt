/*
 * Opens the fragment's date picker. Index 0 opens it on the first day of the start month, tagged
 * "start"; any other index uses the end month, tagged "end".
 */
package app.dream.ui2

import android.view.View
import org.threeten.bp.LocalDate

class YearMonthClickListener(private val lifeBoxFragment: LifeBoxFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {

        when (index) {
            0 -> {
                val startDate: LocalDate = lifeBoxFragment.startMonth.atDay(1);
                lifeBoxFragment.showDatePicker(startDate, "start");
            }

            else -> {
                val endDate: LocalDate = lifeBoxFragment.endMonth.atDay(1);
                lifeBoxFragment.showDatePicker(endDate, "end");
            }

        }
    }
}
