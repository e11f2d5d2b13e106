/*
 * Runs the habit create-or-edit form. onCreate inflates the layout, registers the activity on the
 * default EventBus and launches HabitFormLoader with the dreamId extra, which also sets
 * useSavedMenu; onDestroy drops the bus registration. The form widgets are lazy findViewById
 * properties reached through the activity instance, which is handed to HabitFormLoader,
 * DateSelectionListener and the companion's buildDreamMenu. showDatePicker seeds a
 * MaterialDatePicker from the start or end date text. buildDreamMenu reads the widgets back into a
 * DreamMenu with a Frequency, an optional ReminderTime and 1-or-0 flags.
 */
package nian.so.habit


import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch

import app.carton.ui.DateSelectionListener

import app.habit.ui.HabitFormLoader

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton

import com.google.android.material.datepicker.MaterialDatePicker

import nian.so.R
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toEpochMilliUTC
import nian.so.model.Dream

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

import app.dream.ui3.BaseDreamMenuActivity

class NewHabitActivity : BaseDreamMenuActivity() {

    var dream: Dream? = null

    var time: LocalTime = LocalTime.now()

    /**
     * Each tag picks which date view showDatePicker reads, and is also used as the picker's
     * fragment tag and given to DateSelectionListener.
     */
    val endDateTag = "PickDateEnd"
    val startDateTag = "PickDateStart"

    /**
     * The first lookup must run after setContentView in onCreate, since lazy caches whatever
     * findViewById returns the first time.
     */
    val remarkSwitch by lazy { findViewById<SwitchCompat>(R.id.remark_switch) }
    val timeView by lazy { findViewById<TextView>(R.id.time) }

    /**
     * A selected view's index here plus one is the weekday string buildDreamMenu records, so the
     * order views are added in fixes those numbers.
     */
    val stepViews = arrayListOf<View>()

    val warningText = "记本名已使用，或者试试重新打开 nian"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_or_edit_rhythm)
        setStatusBarColor()
        initAppBar("")

        // Paired with unregister in onDestroy so the bus holds no reference to a finished
        // activity.
        EventBus.getDefault().register(this)

        val extras = intent
        // A missing extra reads as -1, so useSavedMenu is true only for a positive id; zero and -1
        // both leave it false.
        val dreamId = extras.getLongExtra("dreamId", -1L)
        useSavedMenu = dreamId > 0L
        // The loader starts for any id, -1 included.
        launch { HabitFormLoader(this@NewHabitActivity, dreamId).load() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun showDatePicker(tag: String) {
        // Tags other than the two date tags fall through to an empty string, so the picker opens
        // on today.
        val endDate: CharSequence = when (tag) {
            endDateTag -> endDateView.text ?: ""
            startDateTag -> startDateView.text ?: ""
            else -> ""
        }
        val today: LocalDate = LocalDate.now()
        var year: Int = today.year
        var month: Int = today.monthValue
        var day: Int = today.dayOfMonth

        // LocalDate.parse accepts only ISO year-month-day text and throws on anything else, so the
        // date views must hold that format.
        if (endDate.isNotBlank()) {
            val date = LocalDate.parse(endDate)
            year = date.year
            month = date.monthValue
            day = date.dayOfMonth
        }
        // The picker's selection is in UTC milliseconds; the day is pinned at 23:00 before
        // converting with toEpochMilliUTC.
        val temp = LocalDateTime.of(year, month, day, 23, 0)
        val ts = temp.toEpochMilliUTC()

        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setSelection(ts)
        val picker = builder.build()
        picker.show(supportFragmentManager, tag)

        // The same tag reaches the listener, which also receives this activity.
        picker.addOnPositiveButtonClickListener(DateSelectionListener(2, tag, this))
    }

    fun getRepeatSwitch(): SwitchCompat {
        return findViewById(R.id.repeat_switch)
    }

    fun getNotifySwitch(): SwitchCompat {
        return findViewById(R.id.notify_switch)
    }

    /**
     * Every item is reported as handled; only the home button does something, finishing the
     * activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return true
    }

    companion object {
        const val DEFAULT_STATE = 0

        fun buildDreamMenu(activity: NewHabitActivity): DreamMenu {
            // toInt throws NumberFormatException on empty or non-numeric input, and the days field
            // comes first in Frequency's arguments.
            val timesText = activity.frequencyTimesInput.text.toString()
            val daysText = activity.frequencyDaysInput.text.toString()
            val frequency = Frequency(daysText.toInt(), timesText.toInt())
            val hasReminder: Boolean = activity.reminderSwitch.isChecked
            val hasEndTime: Boolean = activity.remarkSwitch.isChecked
            // Existing tags are carried over; with no dreamMenu a new empty list is used.
            val tags = activity.dreamMenu?.tags ?: arrayListOf()
            val reminderTime = if (hasReminder) {
                val value = activity.timeView.text?.toString() ?: ""
                // LocalTime.parse needs ISO text such as 08:30 in the time view and throws
                // otherwise.
                val time = LocalTime.parse(value)
                // selected day views map to their 1-based position
                val stepIds = activity.stepViews.mapIndexed { i, v ->
                    if (v.isSelected) (i + 1).toString() else ""
                }.filter { it.isNotEmpty() }.toList()
                // With stepViews at indexes 0 and 2 selected, weekday becomes ["1", "3"].
                ReminderTime(time.hour, time.minute, weekday = stepIds)
            } else {
                null
            }
            // With the remark switch off, endTime is an empty string rather than the view's text.
            val endDateText = if (hasEndTime) {
                activity.endDateView.text.toString()
            } else {
                ""
            }

            // Switch states go straight into the fields as named here; the repeat and notify
            // switches are looked up afresh through their getters on each call.
            return DreamMenu(
                frequency = frequency,
                hasReminder = hasReminder,
                hasEndTime = hasEndTime,
                reminderTime = reminderTime,
                endTime = endDateText,
                color = activity.color,
                startTime = activity.startDateView.text.toString(),
                tags = tags,
                showScore = activity.countDownSwitch.isChecked,
                showLink = activity.nfcSwitch.isChecked,
                showDayCount = activity.getRepeatSwitch().isChecked,
                habitCreateTime = activity.getNotifySwitch().isChecked,
                showNumberSummary = when {
                    // Both number switches are stored as 1 or 0, not as booleans.
                    activity.monthSwitch.isChecked -> 1
                    else -> 0
                },
                showNumber = when {
                    activity.weekSwitch.isChecked -> 1
                    else -> 0
                },
                hideHome = when {
                    // Inverted: an unchecked active switch gives hideHome 1, a checked one gives
                    // 0.
                    !activity.activeSwitch.isChecked -> 1
                    else -> 0
                },
            )

        }
    }


    val titleInput by lazy {
        findViewById<AppCompatEditText>(R.id.title_input)
    }
    val contentInput by lazy {
        findViewById<AppCompatEditText>(R.id.content_input)
    }
    val cancelButton by lazy {

        findViewById<View>(R.id.cancel_button)
    }

    val dateRow by lazy {

        findViewById<View>(R.id.date_switch_layout)
    }
    val timeRow by lazy {

        findViewById<View>(R.id.time_switch_layout)
    }
    val repeatRow by lazy {

        findViewById<View>(R.id.repeat_switch_layout)
    }
    val weekRow by lazy {

        findViewById<View>(R.id.week_switch_layout)
    }
    val monthRow by lazy {

        findViewById<View>(R.id.month_switch_layout)
    }

    val yearRow by lazy {

        findViewById<View>(R.id.year_switch_layout)
    }

    val remarkRow by lazy {

        findViewById<View>(R.id.remark_switch_layout)
    }
    val reminderLayout by lazy { findViewById<View>(R.id.reminder_layout) }
    val endTimeLayout by lazy { findViewById<View>(R.id.end_time_layout) }
    val endDateView by lazy { findViewById<TextView>(R.id.end_date) }
    val startDateView by lazy { findViewById<TextView>(R.id.start_date) }
    val reminderSwitch by lazy { findViewById<SwitchCompat>(R.id.reminder_switch) }
    val activeSwitch by lazy { findViewById<SwitchCompat>(R.id.active_switch) }
    val weekSwitch by lazy { findViewById<SwitchCompat>(R.id.warn_week_switch) }
    val countDownSwitch by lazy { findViewById<SwitchCompat>(R.id.count_down_switch) }
    val nfcSwitch by lazy { findViewById<SwitchCompat>(R.id.nfc_switch) }
    val monthSwitch by lazy { findViewById<SwitchCompat>(R.id.warn_month_switch) }
    val yearTextView by lazy { findViewById<View>(R.id.warn_year_switch) }

    val dayTextView by lazy { findViewById<View>(R.id.warn_day_switch) }
    val reminderTimeView by lazy { findViewById<TextView>(R.id.month_day_text) }
    val frequencyTimesInput by lazy {
        findViewById<AppCompatEditText>(R.id.frequency_times)
    }

    val frequencyDaysInput by lazy {
        findViewById<AppCompatEditText>(R.id.frequency_days)
    }

    val titleView by lazy {
        findViewById<View>(R.id.title)
    }
    val notesView by lazy {
        findViewById<MaterialButton>(R.id.note)
    }
    val colorView2 by lazy {
        findViewById<MaterialButton>(R.id.color)
    }
    val iconView by lazy {
        findViewById<MaterialButton>(R.id.icon)
    }
}
