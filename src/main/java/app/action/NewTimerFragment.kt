/*
 * Provides a screen for entering a timer with a start and end date and time. The fragment keeps
 * four mutable values, startDate, endDate, startTime and endTime, and shows them in four text
 * views. Every button, chip and field set up in onViewCreated gets a ClockMenuClickListener with
 * its own action code. Date and time pickers report back through DateSelectionListener and
 * ViewClickHandler, which receive the fragment and the tag of the value being edited. Nothing
 * observes the four fields, so each change must be followed by updateDateViews or updateTimeViews.
 */
package app.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dream.ui3.NoOpStepListener
import app.carton.ui.DateSelectionListener
import app.carton.ui.ViewClickHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.clock.StepClockContent
import nian.so.helper.ThemeStore
import nian.so.helper.dfHH_MM
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.toEpochMilliUTC
import nian.so.helper.useAccentColor
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

class NewTimerFragment : NoOpStepListener() {

    var clockContent: StepClockContent? = null
    /**
     * These are assigned in onViewCreated, so calling updateTimeViews or updateDateViews earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var timeStart: TextView
    lateinit var dateStart: TextView
    lateinit var timeEnd: TextView
    lateinit var dateEnd: TextView

    /**
     * Each tag is used both as the picker dialog's fragment tag and as the key telling the result
     * listener which of the four values to change.
     */
    val dateStartTag = "dateStart"
    val dateEndTag = "dateEnd"
    val timeStartTag = "TimeStart"
    val timeEndTag = "TimeEnd"

    /**
     * Both dates default to the day the fragment is constructed, not the day it is shown.
     */
    var startDate = LocalDate.now()
    var endDate = LocalDate.now()
    var startTime: LocalTime
    var endTime: LocalTime

    init {
        // Both times start at the current minute, read once
        val now = LocalDateTime.now()
        // Seconds and nanoseconds are dropped: at 14:37:52 both times become 14:37:00, so start
        // and end begin equal, and minute arithmetic stays on whole minutes.
        startTime = LocalTime.of(now.hour, now.minute, 0)
        endTime = LocalTime.of(now.hour, now.minute, 0)
    }

    val zoneOffset: ZoneOffset = ZoneId.systemDefault().rules.getOffset(Instant.now())

    fun showDatePicker(isStartDate: Boolean) {
        val planDate = if (isStartDate) startDate else endDate
        val tag = if (isStartDate) dateStartTag else dateEndTag
        val datePicker = MaterialDatePicker.Builder.datePicker()
        // MaterialDatePicker takes its selection in epoch milliseconds. Seeding it with 23:00 of
        // the plan date, rather than midnight, keeps the value inside that day.
        val milliTime = LocalDateTime.of(planDate.year, planDate.monthValue, planDate.dayOfMonth, 23, 0).toEpochMilliUTC()
        datePicker.setSelection(milliTime)
        val datePickerDialog = datePicker.build()
        datePickerDialog.show(childFragmentManager, tag)
        // The listener is given the tag, so one listener class can write either the start date or
        // the end date.
        datePickerDialog.addOnPositiveButtonClickListener(DateSelectionListener(5, tag, this))
        return
    }

    fun showTimePicker(isStart: Boolean) {
        val planTime = if (isStart) startTime else endTime
        val tag = if (isStart) timeStartTag else timeEndTag
        val mCurrentHour = planTime.hour
        val mCurrentMinute = planTime.minute
        // A 24-hour picker opened on the chosen hour and minute.
        val mTimePicker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(mCurrentHour)
            .setMinute(mCurrentMinute)
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .build()
        mTimePicker.show(childFragmentManager, tag)
        // The handler receives the picker, so it can read the chosen hour and minute, and the tag,
        // so it knows whether to change startTime or endTime.
        val positiveListener = ViewClickHandler(mTimePicker, this, tag, 9)
        mTimePicker.addOnPositiveButtonClickListener(positiveListener)
        return
    }

    fun setEndTimeAfterStart(duration: Long) {
        // LocalTime wraps at midnight and endDate is not touched: a start of 23:50 plus 15 minutes
        // gives an end of 00:05 on the same endDate.
        endTime = startTime.plusMinutes(duration)
        updateTimeViews()
    }

    fun setStartTimeBeforeEnd(duration: Long) {
        // It also wraps: an end of 00:10 minus 30 minutes gives a start of 23:40, while startDate
        // stays unchanged.
        startTime = endTime.minusMinutes(duration)
        updateTimeViews()
    }

    fun updateDateViews() {
        // Only the labels are refreshed, so the callers that change startDate or endDate must call
        // this afterwards.
        dateStart.text = startDate.format(dfYYYY_MM_DD_)
        dateEnd.text = endDate.format(dfYYYY_MM_DD_)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_clock_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "新建计时")

        timeStart = view.findViewById(R.id.time_from)
        dateStart = view.findViewById(R.id.date_start)
        timeEnd = view.findViewById(R.id.time_to)
        dateEnd = view.findViewById(R.id.date_end)


        // The code passed to each ClockMenuClickListener is all that tells that listener which
        // control was tapped, so each control needs a distinct value.
        view.findViewById<View>(R.id.btn_today).setOnClickListener(ClockMenuClickListener(this, 24))
        view.findViewById<View>(R.id.time_sub_15).setOnClickListener(ClockMenuClickListener(this, 8))
        view.findViewById<View>(R.id.time_sub_10).setOnClickListener(ClockMenuClickListener(this, 9))
        view.findViewById<View>(R.id.time_sub_5).setOnClickListener(ClockMenuClickListener(this, 10))
        view.findViewById<View>(R.id.time_sub_1).setOnClickListener(ClockMenuClickListener(this, 12))
        view.findViewById<View>(R.id.time_add_1).setOnClickListener(ClockMenuClickListener(this, 13))
        view.findViewById<View>(R.id.time_add_5).setOnClickListener(ClockMenuClickListener(this, 14))
        view.findViewById<View>(R.id.time_add_10).setOnClickListener(ClockMenuClickListener(this, 15))
        view.findViewById<View>(R.id.time_add_15).setOnClickListener(ClockMenuClickListener(this, 16))
        view.findViewById<View>(R.id.time_add_30).setOnClickListener(ClockMenuClickListener(this, 17))
        view.findViewById<View>(R.id.chip_today).setOnClickListener(ClockMenuClickListener(this, 25))
        view.findViewById<View>(R.id.chip_m15).setOnClickListener(ClockMenuClickListener(this, 1))
        view.findViewById<View>(R.id.chip_h1).setOnClickListener(ClockMenuClickListener(this, 2))
        view.findViewById<View>(R.id.chip_h1_30).setOnClickListener(ClockMenuClickListener(this, 3))
        view.findViewById<View>(R.id.chip_h2).setOnClickListener(ClockMenuClickListener(this, 4))
        view.findViewById<View>(R.id.chip_h1_5).setOnClickListener(ClockMenuClickListener(this, 5))
        view.findViewById<View>(R.id.chip_h1_10).setOnClickListener(ClockMenuClickListener(this, 6))
        view.findViewById<View>(R.id.chip_h1_15).setOnClickListener(ClockMenuClickListener(this, 7))
        // The labels are filled with the initial values before any listener can change them.
        updateDateViews()

        updateTimeViews()

        timeStart.setOnClickListener(ClockMenuClickListener(this, 0))
        timeEnd.setOnClickListener(ClockMenuClickListener(this, 11))

        dateStart.setOnClickListener(ClockMenuClickListener(this, 18))
        dateEnd.setOnClickListener(ClockMenuClickListener(this, 19))
        val btnStart = view.findViewById<MaterialButton>(R.id.btn_action)
        // Bundle.getInt returns 0 for a missing key, so the theme accent is used only when the
        // fragment has no arguments at all.
        val color = arguments?.getInt("color") ?: ThemeStore.storeAccentColor
        btnStart.useAccentColor(color)
        btnStart.setOnClickListener(ClockMenuClickListener(this, 20))
        requireView().findViewById<TextView>(R.id.chip_retro).setOnClickListener(ClockMenuClickListener(this, 21))
        requireView().findViewById<TextView>(R.id.chip_sync).setOnClickListener(ClockMenuClickListener(this, 22))

        val quickBtn = requireView().findViewById<TextView>(R.id.quick_add)
        quickBtn.setOnClickListener(ClockMenuClickListener(this, 23))
        // The update runs in a coroutine launched from the fragment's own scope, so onViewCreated
        // returns without waiting for it.
        launch {
            HistoryButtonsUpdater(this@NewTimerFragment).update()
        }
    }

    fun updateTimeViews() {
        // Only hour and minute are shown, which matches the whole-minute values set in init and by
        // the picker.
        timeStart.text = startTime.format(dfHH_MM)
        timeEnd.text = endTime.format(dfHH_MM)
    }

}
