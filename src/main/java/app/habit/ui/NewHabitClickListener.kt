/*
 * Handles each click on the new-habit screen through one listener class, with kind choosing the
 * action: resetting the color, a test reminder, toggling row selection, picking pictures, a time
 * or dates, opening the color picker, and validating then saving the habit. It reads and writes
 * NewHabitActivity's views and fields directly. The save path hands off to CreateDreamTask or
 * UpdateDreamTask in the activity's coroutine scope.
 */
package app.habit.ui

import android.os.Bundle
import android.view.View
import app.util2.AppLogHelper
import app.colorpicker.dialog.ColorPickerDialogFragment
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import kotlinx.coroutines.launch
import app.carton.ui.DispatchClickListener
import nian.so.habit.NewHabitActivity
import nian.so.helper.DreamStore
import nian.so.helper.ThemeStore
import nian.so.helper.hideKeyboard
import nian.so.helper.pickPic
import nian.so.helper.toColorHex
import nian.so.helper.toMilliseconds
import nian.so.model.Dream
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class NewHabitClickListener(val activity: NewHabitActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // An empty color means none is chosen; the save branch replaces it with the
                // default dream color, while the swatch meanwhile shows the accent color.
                activity.color = ""
                activity.colorView.setColor(ThemeStore.storeAccentColor)
                activity.colorView.refresh()
            }

            1 -> {
                val title = activity.titleInput.text
                var titleStr = "打卡记本(调试)"
                if (title != null && !title.isBlank()) {
                    titleStr = title.toString()
                }
                // Builds an unsaved Dream with id 1, named after the title input or a fixed label
                // when that is blank, and schedules its reminder alarm one second from now so the
                // notification can be checked at once.
                val debugDream = Dream().apply {
                    name = titleStr
                    id = 1
                }
                AppLogHelper.showToast(0, "稍后检查通知栏是否有提醒")
                val futureTime = LocalDateTime.now().plusSeconds(1)
                val app = AppLogHelper.app
                val pendingIntent = HabitReminderUtils.createReminderIntent(app, debugDream, futureTime, true)
                HabitReminderUtils.scheduleAlarm(app, futureTime.toMilliseconds(), pendingIntent)
            }

            // Kinds 2 to 8 each flip the selected state of one row.
            2 -> activity.dateRow.isSelected = !activity.dateRow.isSelected

            3 -> activity.timeRow.isSelected = !activity.timeRow.isSelected

            4 -> activity.repeatRow.isSelected = !activity.repeatRow.isSelected

            5 -> activity.weekRow.isSelected = !activity.weekRow.isSelected

            6 -> activity.monthRow.isSelected = !activity.monthRow.isSelected

            7 -> activity.yearRow.isSelected = !activity.yearRow.isSelected

            8 -> activity.remarkRow.isSelected = !activity.remarkRow.isSelected

            // Kinds 9 and 10 each pick one image but pass different request codes, so the result
            // arrives tagged with which one was asked for.
            9 -> activity.pickPic(1, activity.pickRequestCode)

            10 -> activity.pickPic(1, activity.changeRequestCode)

            11 -> {
                // The picker is preset from timeView's text, which must parse as an ISO local time
                // such as 08:30, or from the current time when the text is blank; text that does
                // not match throws.
                var time = LocalTime.now()
                val origin = activity.timeView.text?.toString().orEmpty()
                if (!origin.isBlank()) {
                    time = LocalTime.parse(origin)
                }
                val timepicker = MaterialTimePicker.Builder()
                    .setTimeFormat(TimeFormat.CLOCK_24H)
                    .setHour(time.hour)
                    .setMinute(time.minute)
                    .build()
                timepicker.show(activity.supportFragmentManager, "pickTime")
                // The confirmed time is delivered through DispatchClickListener with code 20.
                timepicker.addOnPositiveButtonClickListener(
                    DispatchClickListener(
                        timepicker,
                        activity,
                        20
                    )
                )
            }

            12 -> activity.showDatePicker(activity.endDateTag)

            13 -> activity.showDatePicker(activity.startDateTag)

            14 -> {
                // Checks run in order, and the first one that fails shows a toast and returns
                // without saving.
                if (activity.titleInput.text.toString().isBlank()) {
                    AppLogHelper.showToast(0, "填写打卡记本名!")
                    return
                }
                val times = activity.frequencyTimesInput.text.toString()
                val days = activity.frequencyDaysInput.text.toString()
                // Non-numeric or empty input becomes 0 and is rejected just like an explicit 0.
                val timesNum = times.toIntOrNull() ?: 0
                if (timesNum == 0) {
                    AppLogHelper.showToast(0, "最少 1 天")
                    return
                }
                val daysNum = days.toIntOrNull() ?: 0
                if (daysNum == 0) {
                    AppLogHelper.showToast(0, "最少 1 次")
                    return
                }
                // This check only shows a toast, and saving still continues. For example, 7 days
                // over 3 times gives about 2.33 and warns, while 3 days over 7 times gives about
                // 0.43 and passes.
                if (daysNum.toFloat() / timesNum > 1) {
                    AppLogHelper.showToast(0, "1 天最多 1 次")
                }
                if (activity.color.isEmpty()) {
                    activity.color = DreamStore.defaultColor.toColorHex()
                }
                // check switch
                if (activity.reminderSwitch.isChecked) {
                    // With reminders on, at least one step view must be selected.
                    val hasSelectedDay = activity.stepViews.filter {
                        val checked = it.isSelected
                        checked
                    }.isEmpty().not()
                    if (hasSelectedDay.not()) {
                        AppLogHelper.showToast(0, "提醒中至少选择一天")
                        return
                    }
                }
                if (activity.remarkSwitch.isChecked) {
                    // Both texts must be in ISO yyyy-MM-dd form or parsing throws; an end equal to
                    // the start is accepted.
                    val start = LocalDate.parse(activity.startDateView.text.toString())
                    val end = LocalDate.parse(activity.endDateView.text.toString())
                    if (end.isBefore(start)) {
                        AppLogHelper.showToast(0, "结束不能早于开始!")
                        return
                    }
                }
                // useSavedMenu (editing) chooses between creating and updating. The task runs in the activity's
                // coroutine scope.
                if (activity.useSavedMenu.not()) {
                    activity.launch { CreateDreamTask(activity).run() }
                } else {
                    activity.launch { UpdateDreamTask(activity).run() }
                }
            }

            else -> {
                // Keyboards are hidden before the color picker dialog opens; the dialog starts
                // from the accent color with event index -1 and position 0.
                activity.titleInput.hideKeyboard()
                activity.contentInput.hideKeyboard()
                val color = ThemeStore.storeAccentColor
                val fragment = ColorPickerDialogFragment()
                val bundle = Bundle()
                bundle.putInt("eventIndex", -1)
                bundle.putInt("color", color)
                bundle.putInt("position", 0)
                fragment.arguments = bundle
                fragment.show(activity.supportFragmentManager, "ColorPickerFragment")
            }
        }
    }
}
