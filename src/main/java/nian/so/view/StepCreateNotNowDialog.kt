/*
 * Lets the user add a step dated in the past, within a monthly quota kept in a stored preference.
 * When the view is created, the date fields are filled from the "date" argument. A background read
 * of the preference then decides whether submit is enabled and how many uses remain this month. On
 * submit, checkDate parses the six fields into selectedTime and classifies the result. Only a time
 * within range reaches readyGo, which saves the incremented count, dismisses the dialog and opens
 * a new step with that time as text.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.helper.showKeyboard
import nian.so.helper.toNewStep
import nian.so.helper.userCreateStepNotNow
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth

import sa.nian.so.R

class StepCreateNotNowDialog : BaseBottomDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_step_create_not_now, container, false)
    }

    /**
     * Assigned only when LocalDateTime.of succeeds, so a failed parse leaves the previous value;
     * getTimestamp is called only after a successful check.
     */
    private var selectedTime: LocalDateTime? = null
    /**
     * Uses already spent this month, loaded in onViewCreated; readyGo stores this value plus one,
     * so it must be loaded before submit is pressed.
     */
    var useCount = 0

    /**
     * A missing or blank argument means today; otherwise the text must be ISO yyyy-MM-dd, which
     * instance produces through LocalDate.toString.
     */
    private val date by lazy {
        val date = arguments?.getString("date")
        if (date.isNullOrBlank()) {
            LocalDate.now()
        } else {
            LocalDate.parse(date)
        }
    }

    val MAX_SIZE = 30 // 最多30次
    var tips = "本月还可以补录 $MAX_SIZE 次"

    /**
     * Looked up on first access, so these must not be read before the view exists; the cast throws
     * if view is null at that moment.
     */
    private val year by lazy { view?.findViewById<EditText>(R.id.year) as EditText }
    private val month by lazy { view?.findViewById<EditText>(R.id.month) as EditText }
    private val day by lazy { view?.findViewById<EditText>(R.id.day) as EditText }
    private val hour by lazy { view?.findViewById<EditText>(R.id.hour) as EditText }
    private val min by lazy { view?.findViewById<EditText>(R.id.minute) as EditText }
    private val second by lazy { view?.findViewById<EditText>(R.id.second) as EditText }

    private val submit by lazy { view?.findViewById<MaterialButton>(R.id.submit) as MaterialButton }
    private val msg by lazy { view?.findViewById<TextView>(R.id.msg) as TextView }
    /**
     * Codes returned by checkDate and dispatched by the submit listener.
     */
    private val RESULT_OK: Int = 1
    private val RESULT_FUTURE: Int = 2
    private val RESULT_ERROR: Int = 3
    private val RESULT_OLD: Int = 4

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EditText>(R.id.year).apply {
            setText(date.year.toString())
        }.useAccentColor()
        view.findViewById<EditText>(R.id.month).apply {
            setText(date.monthValue.toString())
        }.useAccentColor()
        view.findViewById<EditText>(R.id.day).apply {
            setText(date.dayOfMonth.toString())
        }.useAccentColor()
        view.findViewById<EditText>(R.id.hour).useAccentColor()
        view.findViewById<EditText>(R.id.minute).useAccentColor()
        view.findViewById<EditText>(R.id.second).useAccentColor()

        // The preference is read on the IO dispatcher; the button and message are updated only
        // after withContext returns.
        launch {
            var enableFlag = false
            withContext(Dispatchers.IO) {
                val pref = activity?.userCreateStepNotNow
                // No stored value means nothing has been used yet, so submit is enabled and the
                // initial tips text with the full quota stays.
                if (pref == null || pref == "") {
                    enableFlag = true
                } else {
                    // stored as "<year-month>:<count>"
                    val userCreateStepNotNows = pref.split(":")
                    val storedMonth = YearMonth.parse(userCreateStepNotNows[0])
                    val currentMonth = YearMonth.now()
                    // Example: a stored count of 12 in the current month gives useCount 12 and a
                    // tip of 18 remaining; 30 or more disables submit.
                    val notNowCount = userCreateStepNotNows[1].toInt()
                    if (storedMonth == currentMonth) {
                        if (notNowCount >= MAX_SIZE) {
                            enableFlag = false
                            useCount = MAX_SIZE
                            tips = "本月还可以补录 0 次"
                        } else {
                            enableFlag = true
                            useCount = notNowCount
                            tips = "本月还可以补录 ${MAX_SIZE - notNowCount} 次"
                        }
                    } else {
                        enableFlag = true
                        useCount = 0
                        tips = "本月还可以补录 $MAX_SIZE 次"
                    }
                }
            }
            submit.isEnabled = enableFlag
            msg.text = tips

            delay(500)
            year.showKeyboard()
        }

        submit.useAccentColor()

        submit.setOnClickListener {
            val checkResult = checkDate()

            // Only RESULT_OK continues; every other code shows a toast and leaves the dialog open
            // for correction.
            when (checkResult) {
                RESULT_OK -> {
                    val time = getTimestamp()
                    readyGo(time)
                }

                RESULT_ERROR -> {
                    App.toast("魔术师的时间?")
                }

                RESULT_FUTURE -> {
                    App.toast("未来暂未来")
                }

                RESULT_OLD -> {
                    App.toast("想与「念」重逢?")
                }

                else -> {
                    App.toast("未知异常，可重试")
                }
            }
        }
    }

    /**
     * Writes "<current YearMonth>:<useCount + 1>" before dismissing, so the next opening sees this
     * use; the month saved is the current one, not the month of the chosen time.
     */
    private fun readyGo(stamp: String) {
        launch {
            withContext(Dispatchers.IO) {
                val currentMonthNotNow = YearMonth.now()
                val count = useCount + 1
                activity?.userCreateStepNotNow = "$currentMonthNotNow:$count"
            }
            dismiss()
            activity?.toNewStep(-1L, stamp)
        }
    }

    /**
     * Gives the ISO-8601 text of the parsed time, such as yyyy-MM-ddTHH:mm:ss, or an empty string
     * if nothing was parsed.
     */
    private fun getTimestamp(): String {
        return selectedTime?.toString() ?: ""
    }

    /**
     * Empty or non-numeric fields become 0, so a blank month or day makes LocalDateTime.of throw
     * and the code stays RESULT_ERROR, while a blank hour, minute or second just means zero. The
     * future check runs before the earliest-bound check.
     */
    private fun checkDate(): Int {
        val syear = getTextValue(year)
        val smonth = getTextValue(month)
        val sday = getTextValue(day)
        val shour = getTextValue(hour)
        val sminute = getTextValue(min)
        val ssecond = getTextValue(second)
        var resultCode = RESULT_ERROR
        try {
            selectedTime =
                LocalDateTime.of(syear, smonth, sday, shour, sminute, ssecond)
            val now = LocalDateTime.now()
            val earliest = LocalDateTime.of(2018, 4, 1, 0, 0)
            resultCode = if (selectedTime?.isAfter(now) == true) {
                RESULT_FUTURE
            } else if (selectedTime?.isBefore(earliest) == true) {
                RESULT_OLD
            } else {
                RESULT_OK
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resultCode
    }

    /**
     * Parses the trimmed text; any failure is logged and yields 0 instead of propagating.
     */
    private fun getTextValue(et: EditText): Int {
        var resultValue: Int
        try {
            resultValue = et.text.toString().trim().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            resultValue = 0
        }

        return resultValue
    }

    companion object {
        /**
         * Stores the date with toString so the lazy date property can read it back with
         * LocalDate.parse; defaults to today.
         */
        fun instance(activity: FragmentActivity, date: LocalDate = LocalDate.now()) {
            StepCreateNotNowDialog().apply {
                arguments = Bundle().apply {
                    putString("date", date.toString())
                }
            }.show(activity.supportFragmentManager, "StepCreateNotNowDialog")
        }
    }

}
