/*
 * Hosts a form for a reminder's start and end date and time. The four LocalDate and LocalTime
 * fields are the shared state. Picker dialogs opened through DateTimeClickListener receive this
 * fragment and the key of the value being edited. updateDateViews and updateTimeViews copy the
 * fields into the text views, and the save click reads them and turns them into epoch milliseconds
 * with zoneOffset. onViewCreated must run first, because it wires the listeners and the update
 * methods need the view.
 */
package app.reminder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.carton.ui.DateSelectionListener
import app.carton.ui.ViewClickHandler
import app.dream.ui3.NoOpStepListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import nian.so.R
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

/**
 * 创建和编辑提醒
 */
class ReminderEditFragment : NoOpStepListener() {

    /**
     * Each key is both the picker dialog's fragment tag and the value passed to that dialog's
     * result listener.
     */
    val dateStartKey = "dateStart"
    val dateEndKey = "dateEnd"
    val timeStartKey = "TimeStart"
    val timeEndKey = "TimeEnd"
    var dateStart: LocalDate = LocalDate.now()
    var dateEnd: LocalDate = LocalDate.now()
    var timeStart: LocalTime
    var timeEnd: LocalTime

    /**
     * Both times start at the current hour and minute with seconds and nanos cleared, and both
     * dates are today. An untouched form therefore has a zero-length period, and the save click
     * refuses it.
     */
    init {
        val now = LocalDateTime.now()
        timeStart = LocalTime.of(now.hour, now.minute, 0)
        timeEnd = LocalTime.of(now.hour, now.minute, 0)
    }

    /**
     * Computed once, when the fragment is constructed, from the offset in force at that instant;
     * the save click applies this single offset to both start and end.
     */
    val zoneOffset: ZoneOffset = ZoneId.systemDefault().rules.getOffset(Instant.now())

    fun showDatePicker(start: Boolean) {
        val date = if (start) dateStart else dateEnd
        val key = if (start) dateStartKey else dateEndKey
        val builder = MaterialDatePicker.Builder.datePicker()
        // The picker opens on the chosen day at 23:00 passed through toEpochMilliUTC, because
        // MaterialDatePicker takes its selection as UTC epoch milliseconds.
        val dateTimeOfSelection: LocalDateTime = LocalDateTime.of(date.year, date.monthValue, date.dayOfMonth, 23, 0)
        builder.setSelection(dateTimeOfSelection.toEpochMilliUTC())
        val datePicker: MaterialDatePicker<Long> = builder.build()
        datePicker.show(childFragmentManager, key)
        datePicker.addOnPositiveButtonClickListener(
            DateSelectionListener(
                6,
                key,
                this
            )
        )
    }

    fun showTimePicker(start: Boolean) {
        val time = if (start) timeStart else timeEnd
        val key = if (start) timeStartKey else timeEndKey
        // A 24-hour picker opened on the current value.
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(time.hour)
            .setMinute(time.minute)
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .build()
        picker.show(childFragmentManager, key)
        picker.addOnPositiveButtonClickListener(
            ViewClickHandler(
                picker,
                this,
                key,
                11
            )
        )
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view, so both update
     * methods only work between onCreateView and view destruction. Dates are formatted with
     * dfYYYY_MM_DD_, times with dfHH_MM.
     */
    fun updateDateViews() {
        requireView().findViewById<TextView>(R.id.create_reminder_start_date).text =
            dateStart.format(dfYYYY_MM_DD_)
        requireView().findViewById<TextView>(R.id.create_reminder_end_date).text =
            dateEnd.format(dfYYYY_MM_DD_)
    }

    fun updateTimeViews() {
        requireView().findViewById<TextView>(R.id.create_reminder_start_time).text =
            timeStart.format(dfHH_MM)
        requireView().findViewById<TextView>(R.id.create_reminder_end_time).text =
            timeEnd.format(dfHH_MM)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_reminder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bundle.getLong gives 0 when the key is absent, and a null arguments bundle gives -1;
        // both count as create. Here the id only chooses the title.
        val createOrEdit = arguments?.getLong("STEP_ID") ?: -1L
        // A positive id names a stored reminder to edit; the reminder page's create button sends -1.
        val t = if (createOrEdit > 0L) "编辑提醒" else "创建提醒"
        this@ReminderEditFragment.initAppbar(view, t)
        updateDateViews()
        updateTimeViews()
        // Codes 0 to 3 match the view each is set on; the save button gets 4, which reaches
        // DateTimeClickListener's validating branch.
        view.findViewById<TextView>(R.id.create_reminder_start_time)
            .setOnClickListener(
                DateTimeClickListener(
                    this@ReminderEditFragment,
                    0
                )
            )
        view.findViewById<TextView>(R.id.create_reminder_end_time)
            .setOnClickListener(
                DateTimeClickListener(
                    this@ReminderEditFragment,
                    1
                )
            )
        view.findViewById<TextView>(R.id.create_reminder_start_date)
            .setOnClickListener(
                DateTimeClickListener(
                    this@ReminderEditFragment,
                    2
                )
            )
        view.findViewById<TextView>(R.id.create_reminder_end_date)
            .setOnClickListener(
                DateTimeClickListener(
                    this@ReminderEditFragment,
                    3
                )
            )
        val saveButton: MaterialButton = view.findViewById(R.id.create_reminder_save)
        // The theme accent unless the arguments carry a "color" entry.
        val accent = arguments?.getInt("color", ThemeStore.storeAccentColor) ?: ThemeStore.storeAccentColor
        saveButton.useAccentColor(accent)
        saveButton.setOnClickListener(
            DateTimeClickListener(
                this@ReminderEditFragment,
                4
            )
        )
    }
}
