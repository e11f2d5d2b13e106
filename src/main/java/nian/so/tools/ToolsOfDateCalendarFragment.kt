/*
 * A date-interval calculator screen. It holds a main date plus an earlier and a later date, and
 * shows each as a formatted date with its weekday and lunar label. Picking the earlier or later
 * date writes its day distance into that side's EditText. That field's text watcher then
 * recomputes the date as mainDate minus or plus the count. Picking a new main date re-applies both
 * typed counts, so the side dates follow it. rootView must be assigned in onViewCreated before any
 * lazily bound view is read.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import com.google.android.material.datepicker.MaterialDatePicker
import nian.so.App
import nian.so.calendar.LunarCalendarUtils
import nian.so.helper.daysDiff
import nian.so.helper.dfEEE_CHINA
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.timeToLocalDate
import nian.so.helper.toMilliseconds
import nian.so.helper.useAccentColor
import nian.so.view.BaseDefaultFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import sa.nian.so.R

class ToolsOfDateCalendarFragment : BaseDefaultFragment() {
    /**
     * Default to today and one day on either side. The day-count fields start out not matching
     * these dates until the user types or picks.
     */
    private var mainDate = LocalDate.now()
    private var beforeDate = mainDate.minusDays(1)
    private var afterDate = mainDate.plusDays(1)

    /**
     * Each lazy lookup goes through rootView, so touching one before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private val mainDateView: TextView by lazy { rootView.findViewById<TextView>(R.id.mainDate) }
    private val mainWeekView: TextView by lazy { rootView.findViewById<TextView>(R.id.mainWeek) }

    private val beforeDateView: TextView by lazy { rootView.findViewById<TextView>(R.id.beforeDate) }
    private val beforeWeekView: TextView by lazy { rootView.findViewById<TextView>(R.id.beforeWeek) }
    private val beforeDays: EditText by lazy { rootView.findViewById<EditText>(R.id.beforeDays) }

    private val afterDateView: TextView by lazy { rootView.findViewById<TextView>(R.id.afterDate) }
    private val afterWeekView: TextView by lazy { rootView.findViewById<TextView>(R.id.afterWeek) }
    private val afterDays: EditText by lazy { rootView.findViewById<EditText>(R.id.afterDays) }

    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected would not receive the home item that finishes the
        // activity.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_tools_date_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned first because the initDate calls below touch the lazy views.
        rootView = view
        initAppbar(view, "日期间隔计算")
        initDate(mainDateView, mainWeekView, mainDate)
        initDate(beforeDateView, beforeWeekView, beforeDate)
        initDate(afterDateView, afterWeekView, afterDate)

        initClick(view)
    }

    private fun initClick(view: View) {
        view.findViewById<View>(R.id.mainLayout).setOnClickListener {
            pickDate(mainDate, "main")
        }
        view.findViewById<View>(R.id.beforeLayout).setOnClickListener {
            pickDate(beforeDate, "before")
        }
        view.findViewById<View>(R.id.afterLayout).setOnClickListener {
            pickDate(afterDate, "after")
        }

        // afterTextChanged fires for user typing and for setText in onDateSet. Because of this, a
        // picked date is normalised again through changeBeforeDays.
        beforeDays.addTextChangedListener (
            afterTextChanged = {
                changeBeforeDays(it.toString())
            }
        )

        afterDays.addTextChangedListener (
            afterTextChanged ={
                changeAfterDays(it.toString())
            }
        )

        beforeDays.useAccentColor()
        afterDays.useAccentColor()
    }

    /**
     * Blank input is ignored and leaves beforeDate as it was. A non-numeric string makes toLong
     * throw, and an out-of-range result makes minusDays throw. Both are caught and shown as a
     * toast. For example, main 2024-03-10 with "5" gives 2024-03-05, while "-3" gives the later
     * date 2024-03-13.
     */
    private fun changeBeforeDays(value: String) {
        if (value.isNotBlank()){
            try {
                val days = value.toLong()
                beforeDate = mainDate.minusDays(days)
                initDate(beforeDateView, beforeWeekView, beforeDate)
            } catch (e: Exception) {
                e.printStackTrace()
                App.toast("超过范围")
            }
        }
    }

    /**
     * Mirror of changeBeforeDays that adds the count to mainDate instead of subtracting it.
     */
    private fun changeAfterDays(value: String) {
        if (value.isNotBlank()){
            try {
                val days = value.toLong()
                afterDate = mainDate.plusDays(days)
                initDate(afterDateView, afterWeekView, afterDate)
            } catch (e: Exception) {
                e.printStackTrace()
                App.toast("超过范围")
            }
        }
    }

    /**
     * The tag routes the picked result back to onDateSet. A null date falls back to today.
     */
    private fun pickDate(date: LocalDate?, tag: String) {
        val today = LocalDate.now()

        var year = today.year
        var month = today.monthValue
        var day = today.dayOfMonth


        if (date != null) {
            year = date.year
            month = date.monthValue
            day = date.dayOfMonth
        }

        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTitleText("选择日期")
        // The preselection is 23:00 on the chosen day, converted to epoch milliseconds by
        // toMilliseconds.
        val ldt = LocalDateTime.of(year, month, day, 23, 0)
        builder.setSelection(ldt.toMilliseconds())

        val thisPicker = builder.build()
        thisPicker.show(this.childFragmentManager, tag)

        // The selection comes back as a Long of milliseconds. It is turned back into a LocalDate
        // and then split into fields for onDateSet.
        thisPicker.addOnPositiveButtonClickListener {
            val value = timeToLocalDate(it as Long)
            onDateSet(tag, value.year, value.monthValue, value.dayOfMonth)
        }
    }

    /**
     * The main text is set before the try, so a failing lunar conversion still shows the solar
     * date. Only the weekday and lunar line is then left unchanged.
     */
    private fun initDate(main: TextView, sub: TextView, date: LocalDate){
        val today = date.format(dfYYYY_MM_DD_)
        main.text = today
        try {
            val lunar = LunarCalendarUtils.solarToLunar(date)
            val lunarFestival: String = LunarCalendarUtils.getLunarHoliday(lunar.lunarYear, lunar.lunarMonth, lunar.lunarDay)
            val lunarDate: String = LunarCalendarUtils.getLunarFirstDayString(lunar.lunarMonth, lunar.isLeap)
            // Show the holiday name if there is one, otherwise the lunar day
            val lunarDay = if (lunarFestival.isBlank()) {
                LunarCalendarUtils.getLunarDayString(lunar.lunarDay)
            } else {
                lunarFestival
            }
            val todayEnglish = date.format(dfEEE_CHINA)
            sub.text = "$todayEnglish，农历$lunarDate$lunarDay"

        }catch (e: Exception){
            e.printStackTrace()
            App.toast("超过范围")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            android.R.id.home -> {
                activity?.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Re-derives both side dates from the current counts after mainDate changes. An empty field
     * keeps that side's old date.
     */
    private fun tryUpdateDays() {
        beforeDays.text?.toString()?.let { changeBeforeDays(it) }

        afterDays.text?.toString()?.let { changeAfterDays(it) }
    }

    /**
     * Picks for the earlier date are accepted only if they fall strictly before mainDate. Picks
     * for the later date must fall strictly after it, otherwise a toast is shown and no state
     * changes.
     */
    private fun onDateSet(tag: String, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        when (tag) {
            "main" -> {
                mainDate = LocalDate.of(year, monthOfYear, dayOfMonth)
                initDate(mainDateView, mainWeekView, mainDate)
                tryUpdateDays()
            }
            "before" -> {
                LocalDate.of(year, monthOfYear, dayOfMonth).also {
                    if (it.isBefore(mainDate)) {
                        beforeDate = it
                        initDate(beforeDateView, beforeWeekView, beforeDate)
                        // Setting the text triggers the watcher, which recomputes beforeDate from
                        // mainDate and the daysDiff result.
                        beforeDays.setText(beforeDate.daysDiff(mainDate).toString())
                    } else {
                        App.toast("日期太近了")
                    }
                }
            }
            "after" -> {
                LocalDate.of(year, monthOfYear, dayOfMonth).also {
                    if (it.isAfter(mainDate)) {
                        afterDate = it
                        initDate(afterDateView, afterWeekView, afterDate)
                        // As with the earlier date, this triggers changeAfterDays, which rebuilds
                        // afterDate from mainDate and the written count.
                        afterDays.setText(mainDate.daysDiff(afterDate).toString())
                    } else {
                        App.toast("日期太远了")
                    }
                }
            }
        }
    }
}
