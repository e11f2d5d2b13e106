/*
 * Maps a numbered menu action to a change in the owning NewTimerFragment's start and end times, or
 * to saving the chosen period. Most ids shift one end by a fixed amount or open a time or date
 * picker. Id 20 validates the period, then saves it through SaveClockStepJob in a coroutine on the
 * owner. Ids 21 to 23 reuse owner.clockContent, which HistoryButtonsUpdater fills, and do nothing
 * while it is null.
 */
package app.action

import android.view.View
import kotlinx.coroutines.launch
import nian.so.helper.timeToLocalDateTime
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import toast.ToastHelper

class ClockMenuClickListener(private val owner: NewTimerFragment, private val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any id outside 0 to 24, including a negative one, falls to the else branch and moves the
        // start to 10 before the end.
        when (actionId) {
            0 -> owner.showTimePicker(true)
            1 -> owner.setStartTimeBeforeEnd(15)
            2 -> owner.setStartTimeBeforeEnd(20)
            3 -> owner.setStartTimeBeforeEnd(25)
            4 -> owner.setStartTimeBeforeEnd(30)
            5 -> owner.setStartTimeBeforeEnd(60)
            6 -> owner.setStartTimeBeforeEnd(120)
            7 -> owner.setStartTimeBeforeEnd(180)
            8 -> owner.setEndTimeAfterStart(10L)
            9 -> owner.setEndTimeAfterStart(15)
            10 -> owner.setEndTimeAfterStart(20)
            11 -> owner.showTimePicker(false)
            12 -> owner.setEndTimeAfterStart(25)
            13 -> owner.setEndTimeAfterStart(30)
            14 -> owner.setEndTimeAfterStart(60)
            15 -> owner.setEndTimeAfterStart(120)
            16 -> owner.setEndTimeAfterStart(180)
            17 -> owner.setStartTimeBeforeEnd(5)
            18 -> owner.showDatePicker(true)
            19 -> owner.showDatePicker(false)
            20 -> {
                // The checks run in order: start after end, then end past now plus 24 hours, then
                // a span over 1440 minutes, then a span that is not positive. Each failure shows a
                // toast and returns without saving.
                val sd = LocalDateTime.of(owner.startDate, owner.startTime)
                val ed = LocalDateTime.of(owner.endDate, owner.endTime)
                // The limit is taken once, at the click, so it is 24 hours after the tap and not
                // after the save.
                val dateTime = LocalDateTime.now().plusHours(24)
                val isS = sd.isAfter(ed)
                if (isS) {
                    ToastHelper.showToast(0, "开始时间不得晚于结束时间")
                    return
                }

                val isOut = ed.isAfter(dateTime)
                if (isOut) {
                    ToastHelper.showToast(0, "结束时间不得超过 [当前时间+24]小时")
                    return
                }

                // Example: a start of 22:00 and an end of 23:30 the next day give 1530 minutes, so
                // the period is rejected.
                val m = Math.abs(ChronoUnit.MINUTES.between(sd, ed))
                if (m > (60 * 24)) {
                    ToastHelper.showToast(0, "时段不得超过 24 小时")
                    return
                }
                val offset = owner.zoneOffset
                val startTime = sd.toInstant(offset).toEpochMilli()
                val endTime = ed.toInstant(offset).toEpochMilli()
                // Equal start and end pass the isAfter check above, but they give a diff of 0 and
                // stop here.
                val diff = endTime - startTime
                if (diff <= 0) {
                    ToastHelper.showToast(0, "时段过小")
                    return
                }
                owner.launch {
                    // The span in milliseconds, not the end instant, goes in as the second
                    // argument.
                    SaveClockStepJob(startTime, diff, owner).run()
                }
            }
            21 -> {
                // 恢复开始时间
                val clockContent = owner.clockContent
                if (clockContent != null) {
                    owner.startTime = clockContent.createTime.timeToLocalDateTime().toLocalTime()
                    owner.updateTimeViews()
                }
            }
            22 -> {
                // 开始时间设为上次的结束时间
                val clockContent = owner.clockContent
                if (clockContent != null) {
                    // The previous end is createTime plus diff. Only the time of day is kept, so
                    // the start date is left unchanged.
                    val end = clockContent.createTime + clockContent.diff
                    owner.startTime = end.timeToLocalDateTime().toLocalTime()
                    owner.updateTimeViews()
                }
            }
            23 -> {
                // 恢复时长
                val clockContent = owner.clockContent
                if (clockContent != null) {
                    // Integer division drops any remainder, so a diff of 5,430,000 gives 90.
                    val m = clockContent.diff / 1000 / 60
                    owner.setEndTimeAfterStart(m)
                }
            }
            24 -> owner.setEndTimeAfterStart(5)
            else -> owner.setStartTimeBeforeEnd(10)
        }
    }

}
