/*
 * Maps each button of the quick money entry panel, chosen by action, to an operation on
 * NewMoneyStepA: digit entry, saving, the info dialog, the dream list, date picking, the decimal
 * point, the today/yesterday toggle and backspace. Actions 0 to 3 and 12 to 16 add digits, and any
 * other unlisted action adds 7.
 */
package app.money.ui

import android.view.View
import app.dream.ui3.DreamDialogs
import app.dashboard.DateSelectListener
import com.google.android.material.datepicker.MaterialDatePicker
import nian.so.helper.TimeStore
import nian.so.helper.toEpochMilliUTC
import nian.so.money.NewMoneyStepA
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * 快速记账面板里的按钮点击，按 action 分发。
 */
class NewMoneyStepClickListener(
    val owner: NewMoneyStepA,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val e = owner
        when (action) {
            // Actions do not match digits: actions 0, 1, 2 and 3 append 1, 8, 9 and 0, while
            // actions 12 to 16 append 2 to 6.
            0 -> e.appendDigit(1)
            1 -> e.appendDigit(8)
            2 -> e.appendDigit(9)
            3 -> e.appendDigit(0)
            4 -> e.saveStep(true)
            5 -> e.showInfoDialog()
            6 -> e.showInfoDialog()
            7 -> DreamDialogs.showDreamList(e, e.dreamId, 5, 24)
            8 -> {
                val current = e.dateText.text ?: ""

                val today = LocalDate.now()
                var year = today.year
                var month = today.monthValue
                var day = today.dayOfMonth
                // A null or blank date text falls back to today. Otherwise the text must be in
                // yyyy-MM-dd form, or LocalDate.parse throws.
                if (!current.isBlank()) {
                    val localDate = LocalDate.parse(current)
                    year = localDate.year
                    month = localDate.monthValue
                    day = localDate.dayOfMonth
                }

                val dpBuilder = MaterialDatePicker.Builder.datePicker()

                // The picker's selection is that day at 23:00, turned into UTC epoch milliseconds
                // by toEpochMilliUTC.
                val localDateTime = LocalDateTime.of(year, month, day, 23, 0)
                val utc = localDateTime.toEpochMilliUTC()
                dpBuilder.setSelection(utc)

                val picker = dpBuilder.build()
                picker.show(e.supportFragmentManager, "pickDate")
                picker.addOnPositiveButtonClickListener(DateSelectListener(1, e))
            }
            9 -> {
                val textContainingInput = e.amountText.text
                // Adds the point only when canAppendDigit allows it. The shake runs before the
                // text changes.
                if (e.canAppendDigit(true)) {
                    e.shakeIfVibrateEnabled()
                    e.amountText.text = "$textContainingInput."
                }
            }
            10 -> {
                // The view's selected state records the toggle. When it is selected the date is
                // yesterday, so a tap returns to today. Both branches write the same date to the
                // text and to TimeStore.
                if (e.yesterdayView.isSelected) {
                    e.yesterdayView.isSelected = false
                    val now = LocalDate.now()
                    e.dateText.text = now.toString()
                    TimeStore.setMoneyDreamDate(now)
                } else {
                    e.yesterdayView.isSelected = true
                    val now = LocalDate.now().minusDays(1)
                    e.dateText.text = now.toString()
                    TimeStore.setMoneyDreamDate(now)
                }
            }
            11 -> {
                val textContainingInput = e.amountText.text ?: ""
                if (textContainingInput.isNotEmpty()) {
                    e.shakeIfVibrateEnabled()
                    // Keeping 0 until lastIndex drops only the last character, so "12.5" becomes
                    // "12.".
                    e.amountText.text = textContainingInput.substring(0 until textContainingInput.lastIndex)
                }
            }
            12 -> e.appendDigit(2)
            13 -> e.appendDigit(3)
            14 -> e.appendDigit(4)
            15 -> e.appendDigit(5)
            16 -> e.appendDigit(6)
            else -> e.appendDigit(7)
        }
    }
}
