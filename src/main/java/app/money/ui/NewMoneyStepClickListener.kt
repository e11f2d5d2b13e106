package app.money.ui

import android.view.View
import app.common.DreamLauncher
import app.dashboard.DateSelectListener
import com.google.android.material.datepicker.o_2
import nian.so.helper.TimeStore
import nian.so.helper.toEpochMilliUTC
import nian.so.money.NewMoneyStepA
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * 快速记账面板里的按钮点击，按 action 分发。
 */
class NewMoneyStepClickListener(
    val action: Int,
    val owner: NewMoneyStepA
) : View.OnClickListener {

    override fun onClick(v: View) {
        val e = owner
        // Action codes are not in digit order: 0→1, 1→8, 2→9, 3→0, 12–16→2–6, and any other code
        // gives 7.
        when (action) {
            0 -> e.appendDigit(1)
            1 -> e.appendDigit(8)
            2 -> e.appendDigit(9)
            3 -> e.appendDigit(0)
            4 -> e.saveStep(true)
            5 -> e.showInfoDialog()
            6 -> e.showInfoDialog()
            7 -> DreamLauncher.open(e, e.dreamId, 5, 24)
            8 -> {
                val current = e.getDateText().text ?: ""

                val today = LocalDate.now()
                var year = today.year
                var month = today.monthValue
                var day = today.dayOfMonth
                // parse accepts only ISO text like "2020-01-31", as written by action 10. Other
                // text throws DateTimeParseException.
                if (!current.isBlank()) {
                    val localDate = LocalDate.parse(current)
                    year = localDate.year
                    month = localDate.monthValue
                    day = localDate.dayOfMonth
                }

                val dpBuilder = o_2.b()
                dpBuilder.c()

                // The picker's initial selection is 23:00 on that date, converted with
                // toEpochMilliUTC.
                val localDateTime = LocalDateTime.of(year, month, day, 23, 0)
                val utc = localDateTime.toEpochMilliUTC()
                dpBuilder.e = utc

                val picker = dpBuilder.a()
                picker.p(e.i(), "pickDate")
                picker.q(DateSelectListener(1, e))
            }
            9 -> {
                val textContainingInput = e.getAmountText().text
                // Adds the point only when canAppendDigit allows it. beforeAmountChange runs
                // before the text changes.
                if (NewMoneyStepA.canAppendDigit(e, true, 1)) {
                    e.beforeAmountChange()
                    e.getAmountText().text = "$textContainingInput."
                }
            }
            10 -> {
                // Toggles between today and yesterday, and keeps the date text and
                // TimeStore.moneyDreamDate equal.
                if (e.getYesterdayView().isSelected) {
                    e.getYesterdayView().isSelected = false
                    val now = LocalDate.now()
                    e.getDateText().text = now.toString()
                    TimeStore.moneyDreamDate = now
                } else {
                    e.getYesterdayView().isSelected = true
                    val now = LocalDate.now().minusDays(1)
                    e.getDateText().text = now.toString()
                    TimeStore.moneyDreamDate = now
                }
            }
            11 -> {
                val textContainingInput = e.getAmountText().text ?: ""
                // Drops the last character, so "12.5" becomes "12.". Empty text is left alone.
                if (textContainingInput.isNotEmpty()) {
                    e.beforeAmountChange()
                    e.getAmountText().text = textContainingInput.substring(0 until textContainingInput.lastIndex)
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
