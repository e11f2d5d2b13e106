/*
 * Handles clicks from the habit screen, with type choosing the action. Type 0 takes a day index
 * and then does one of four things: it opens a checked day's check-in list, reloads the summary
 * for today, ignores a future day, or launches a check-in for a past day. Type 1 shows a toast,
 * posts HideDreamEvent(0) and leaves the screen.
 */
package app.habit.ui

import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.event.HideDreamEvent
import nian.so.habit.HabitDay
import nian.so.helper.getUserHabitOldCheck
import nian.so.helper.toHabitInfoList
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class DayClickHandler(private val dreamFragment: DreamHabitFragment, private val type: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (type) {
            0 -> {
                val index = (v as Number).toInt()
                val cur = dreamFragment.dayItems[index]
                cur as HabitDay
                // localDate is a day offset from startDate, so an offset of 5 gives startDate plus
                // five days.
                val date = dreamFragment.startDate.plusDays(cur.localDate)
                if (cur.checked) {
                    dreamFragment.requireActivity().toHabitInfoList(dreamFragment.dream.id.toLong(), "$date")
                    return
                }
                //是DayItem 今日
                val todayIndex = ChronoUnit.DAYS.between(dreamFragment.startDate, LocalDate.now())
                // Today is matched by its offset, the day count from startDate to now, rather than
                // by comparing dates.
                if (cur.localDate == todayIndex) {
                    dreamFragment.reloadSummary()
                    return
                }
                val toDay = LocalDate.now()
                if (date > toDay) {
                    return
                }

                val oldString = getUserHabitOldCheck(dreamFragment.requireActivity())
                var oldDate: LocalDate? = null
                if (!oldString.isNullOrBlank()) {
                    // The stored value must be an ISO date of the form yyyy-MM-dd, or
                    // LocalDate.parse throws.
                    oldDate = LocalDate.parse(oldString)
                }


                if (date != toDay) {
                    // 如果不是点击今天
                    if (oldDate != null) {
                        if (oldDate == toDay) {
                        }
                    }
                }

                dreamFragment.launch {
                    habitCheckInTask(dreamFragment, toDay, date)
                }

            }

            1 -> {
                AppLogHelper.showToast(0, "记本删除成功")
                EventBus.getDefault().post(HideDreamEvent(0))
                dreamFragment.requireActivity().onBackPressed()
            }
        }
    }
}
