/*
 * Provides a screen for recording a past timed session by picking a start and end date and time.
 * Four pickers write into the date and time fields, and each change re-renders the four labels. On
 * submit, preSubmit combines each date with its time and checks the range. A valid range is stored
 * as a step on a background thread. A new-step event is then posted and the host activity is
 * closed.
 */
package nian.so.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.helper.NewStepEvent
import nian.so.helper.dfHH_MM
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.timeToLocalDate
import nian.so.helper.toMilliseconds
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.insertStep
import nian.so.clock.StepClockContent
import nian.so.music.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.BaseDefaultFragment

import org.greenrobot.eventbus.EventBus
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit

import sa.nian.so.R

class ClockStepCreateFragment : BaseDefaultFragment() {

    /**
     * The tags name each picker in childFragmentManager and tell onTimeSet and onDateSet which of
     * the four fields a result belongs to.
     */
    private val tagDateStart = "dateStart"
    private val tagDateEnd = "dateEnd"
    private val tagTimeStart = "TimeStart"
    private val tagTimeEnd = "TimeEnd"


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_clock_step_create, container, false)
    }

    /**
     * newInstance stores the dream id under KEY_ID. getDreamId reads the same "dreamId" key back,
     * so the two names must stay equal.
     */
    companion object {
        const val KEY_ID = "dreamId"
        fun newInstance(dreamId: Long = -1L, color: Int) = ClockStepCreateFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_ID, dreamId)
                putInt("color", color)
            }
        }
    }
    fun getDreamId() = arguments?.getLong("dreamId") ?: -1L
    /**
     * Bundle.getInt returns 0 for a missing key, so the accent-color fallback applies only when
     * the arguments bundle itself is null.
     */
    fun getColor() = arguments?.getInt("color") ?: ThemeStore.storeAccentColor

    private lateinit var timeStart: TextView
    private lateinit var dateStart: TextView
    private lateinit var timeEnd: TextView
    private lateinit var dateEnd: TextView

    /**
     * Start and end both begin at the current date and minute with seconds zeroed. Submitting
     * without changing them gives a zero duration, which preSubmit rejects.
     */
    private var localDateStart: LocalDate = LocalDate.now()
    private var localDateEnd: LocalDate = LocalDate.now()
    private var localTimeInit: LocalDateTime = LocalDateTime.now()
    private var localTimeStart: LocalTime = LocalTime.of(localTimeInit.hour, localTimeInit.minute, 0)
    private var localTimeEnd: LocalTime = LocalTime.of(localTimeInit.hour, localTimeInit.minute, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "新建计时")
        bindView(view)
        launch {

        }
    }

    /**
     * The labels are filled before the listeners are attached, so the screen shows the initial
     * values at once.
     */
    private fun bindView(view: View) {
        timeStart = view.findViewById(R.id.timeStart)
        dateStart = view.findViewById(R.id.dateStart)
        timeEnd = view.findViewById(R.id.timeEnd)
        dateEnd = view.findViewById(R.id.dateEnd)
        updateDate()
        updateTime()
        timeStart.setOnClickListener {
            changeTime(true)
        }
        timeEnd.setOnClickListener {
            changeTime(false)
        }
        dateStart.setOnClickListener {
            changeDate(true)
        }
        dateEnd.setOnClickListener {
            changeDate(false)
        }
        view.findViewById<MaterialButton>(R.id.submit).apply {
            useAccentColor(getColor())
            setOnClickListener {
                preSubmit()
            }
        }
    }

    /**
     * The picker opens in 24-hour mode at the current start or end value. Only a positive click
     * writes the chosen hour and minute back.
     */
    private fun changeTime(start: Boolean) {
        val time = if (start) localTimeStart else localTimeEnd
        val tag = if (start) tagTimeStart else tagTimeEnd
        val picker =
            MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(time.hour)
                .setMinute(time.minute)
                .build()
        picker.show(childFragmentManager, tag)
        picker.addOnPositiveButtonClickListener {
            onTimeSet(tag, picker.hour, picker.minute)
        }
    }

    private fun changeDate(start: Boolean) {
        val time = if (start) localDateStart else localDateEnd
        val tag = if (start) tagDateStart else tagDateEnd

        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTitleText("选择日期")
        // The current selection is passed to the date picker as that day at 23:00, converted to
        // milliseconds. On confirm, the returned millis are turned back into a LocalDate.
        val calendar: LocalDateTime = LocalDateTime.of(time.year, time.monthValue, time.dayOfMonth, 23, 0)
        builder.setSelection(calendar.toMilliseconds())
        val picker = builder.build()
        picker.show(childFragmentManager, tag)
        picker.addOnPositiveButtonClickListener {
            val localDate = it.timeToLocalDate()
            onDateSet(tag, localDate.year, localDate.monthValue, localDate.dayOfMonth)
        }
    }

    /**
     * A tag matching neither time tag changes no field, but both time labels are still redrawn.
     */
    fun onTimeSet(viewTag: String, hourOfDay: Int, minute: Int) {
        val time = LocalTime.of(hourOfDay, minute, 0)
        if (viewTag == tagTimeStart) {
            localTimeStart = time
        } else if (viewTag == tagTimeEnd) {
            localTimeEnd = time
        }
        updateTime()
    }

    /**
     * The same pattern applies to dates. Only the field whose tag matches is replaced, then both
     * date labels refresh.
     */
    private fun onDateSet(viewTag: String, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val time = LocalDate.of(year, monthOfYear, dayOfMonth)
        if (viewTag == tagDateStart) {
            localDateStart = time
        } else if (viewTag == tagDateEnd) {
            localDateEnd = time
        }
        updateDate()
    }

    private fun updateDate() {
        showDateStart()
        showDateEnd()
    }

    private fun updateTime() {
        showTimeStart()
        showTimeEnd()
    }

    private fun showDateStart() {
        dateStart.text = localDateStart.format(dfYYYY_MM_DD_)
    }

    private fun showDateEnd() {
        dateEnd.text = localDateEnd.format(dfYYYY_MM_DD_)
    }

    private fun showTimeStart() {
        timeStart.text = localTimeStart.format(dfHH_MM)
    }

    private fun showTimeEnd() {
        timeEnd.text = localTimeEnd.format(dfHH_MM)
    }

    /**
     * These are evaluated once when the fragment is constructed. Both start and end are converted
     * with the offset in force at that moment.
     */
    private val systemZone: ZoneId = ZoneId.systemDefault() // my timezone
    private val instant: Instant = Instant.now()
    private val currentOffsetForMyZone: ZoneOffset = systemZone.rules.getOffset(instant)

    /**
     * The checks run in order and stop at the first failure, showing a toast: start after end, end
     * in the future, span over 24 hours, non-positive duration.
     */
    private fun preSubmit() {
        val timeStart = LocalDateTime.of(localDateStart, localTimeStart)
        val timeEnd = LocalDateTime.of(localDateEnd, localTimeEnd)
        val now =  LocalDateTime.now()
        if (timeStart.isAfter(timeEnd)) {
            App.toast("开始时间不得晚于结束时间")
            return
        }
        if (timeEnd.isAfter(now)) {
            App.toast("结束时间不得晚于当前时间")
            return
        }
        // HOURS.between truncates whole hours. From 22:00 to 23:30 the next day gives 25, which is
        // rejected, while a span of 24h59m gives 24 and passes. The start-after-end check already
        // runs earlier, so the value is never negative here.
        if (abs(ChronoUnit.HOURS.between(timeStart, timeEnd)) > 24L) {
            App.toast("时段不得超过 24 小时")
            return
        }
        val start = timeStart.toInstant(currentOffsetForMyZone).toEpochMilli()
        // The duration is end minus start in epoch milliseconds. For 09:00 to 09:00 on the same
        // day it is 0 and is rejected below.
        val duration = timeEnd.toInstant(currentOffsetForMyZone).toEpochMilli() - start
        if (duration <= 0) {
            App.toast("时段过小")
            return
        }
        // Building and inserting the step runs on Dispatchers.IO. The toast, event post and finish
        // run only after that block returns.
        launch {
            withContext(Dispatchers.IO) {
                val step = Step()
                val content = StepClockContent(3, "", start, duration)
                // createAt is stored in seconds, while the start and duration inside the content
                // are in milliseconds.
                step.createAt = System.currentTimeMillis() / 1000
                step.updateAt = step.createAt
                step.content = GsonHelper.getInstance().toJson(content)
                step.type = 701
                step.dreamId = getDreamId()
                val ext1 = StepMenu()
                // The step's extra menu data is saved as JSON with an empty tag list.
                ext1.tags = arrayListOf()
                step.sExt1 = GsonHelper.getInstance().toJson(ext1)
                NianStore.getInstance().insertStep(step)
            }
            App.toast("发布成功")
            EventBus.getDefault().post(NewStepEvent(0))
            // The finish call is skipped if the fragment is no longer attached to an activity.
            activity?.finish()
        }
    }
}
