/*
 * Click listener for the year-month picker dialog. Action 0 posts the selected year and month on
 * the default EventBus and then dismisses the dialog. Any other action only dismisses it.
 */
package app.dream.ui3

import android.view.View
import nian.so.event.YearMonthSelectedEvent
import org.greenrobot.eventbus.EventBus

class YearMonthClick(
    private val dialog: YearMonthPickerFragment, private val action: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        // The selection is read and posted before dismiss is called.
        EventBus.getDefault().post(YearMonthSelectedEvent(dialog.selectedYear, dialog.selectedMonth))
        dialog.dismiss()
      }

      else -> {
        dialog.dismiss()
      }
    }
  }
}
