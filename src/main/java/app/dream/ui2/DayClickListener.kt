/*
 * Shows a toast with the date a clicked day cell stands for, found by adding dayOffset days to the
 * fragment's firstDay.
 */
package app.dream.ui2

import android.view.View
import app.util2.AppLogHelper
import nian.so.helper.dfYYYY_MM_DD

class DayClickListener(
    private val fragment: YearFragment,
    private val dayOffset: Long
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val owner = fragment
        val date = owner.firstDay.plusDays(dayOffset)
        AppLogHelper.showToast(0, dfYYYY_MM_DD.format(date))
    }

}
