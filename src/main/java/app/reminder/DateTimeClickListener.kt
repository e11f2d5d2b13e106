/*
 * Routes each click on the reminder form to the fragment, chosen by w. Values 0 and 1 open the
 * start and end time pickers, 2 and 3 open the start and end date pickers. Any other value checks
 * the chosen period and, if it is valid, launches SaveReminderCoroutine.
 */
package app.reminder

import android.view.View
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDateTime

class DateTimeClickListener(private val f: ReminderEditFragment, private val w: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (w) {
            0 -> f.apply {
                showTimePicker(true)
            }
            1 -> f.apply {
                showTimePicker(false)
            }
            2 -> f.apply {
                showDatePicker(true)
            }
            3 -> f.apply {
                showDatePicker(false)
            }
            else -> f.apply {
                val startDateTime = LocalDateTime.of(dateStart, timeStart)
                val endDateTime = LocalDateTime.of(dateEnd, timeEnd)
                if (startDateTime.isAfter(endDateTime)) {
                    AppLogHelper.showToast(0, "开始时间不得晚于结束时间")
                } else {
                    val start = startDateTime.toInstant(zoneOffset).toEpochMilli()
                    val end = endDateTime.toInstant(zoneOffset).toEpochMilli()
                    // Equal start and end pass the isAfter check but give a difference of 0, so
                    // saving is refused; for example, 10:00 to 10:00 on the same day.
                    if (end - start > 0) {
                        launch {
                            SaveReminderCoroutine(f).run()
                        }
                    } else {
                        AppLogHelper.showToast(0, "时段过小")
                    }
                }
            }
        }
    }
}
