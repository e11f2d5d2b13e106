/*
 * Shows a dialog with one month's income, expense and balance, both as totals and as per-day
 * averages. The month comes from the "month" argument as a year-month string, or the current month
 * when it is absent. Totals come from the "in" and "out" arguments. onCreateView only inflates the
 * layout. onViewCreated derives day counts for the month, fills the titles, and computes each
 * average with three decimals rounded up.
 */
package app.money.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.math.BigDecimal
import nian.so.helper.showBy
import nian.so.helper.showByAutoPrefix
import nian.so.view.component.ScopedDialogFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class MonthSummaryFragment : ScopedDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.template_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tv_month = view.findViewById<TextView>(R.id.tv_month)
        val monthT = (arguments?.getString("month")) ?: YearMonth.now().toString()
        tv_month.text = monthT
        val monthLengthOfMonth =
            YearMonth.parse(monthT).lengthOfMonth()
        // A past month counts all its days as elapsed. The current month uses today's day of
        // month, capped at the month's length. For example, day 12 of a 30-day month gives nowDay
        // 12 and leftDays 18.
        val nowDay = if (YearMonth.parse(monthT).isBefore(YearMonth.now())) monthLengthOfMonth else minOf(LocalDate.now().dayOfMonth, monthLengthOfMonth)
        val leftDays = monthLengthOfMonth - nowDay
        val monthLengthOfMonthBigDecimal = monthLengthOfMonth.toBigDecimal()
        val nowDayBigDecimal = nowDay.toBigDecimal()
        val leftDaysBigDecimal = leftDays.toBigDecimal()

        val textIn = arguments?.getString("in")
        val doubleIn = (textIn ?: "").toDouble()
        val textOut = arguments?.getString("out")
        val doubleOut = (textOut ?: "").toDouble()

        val monthInBigDecimal = doubleIn.toBigDecimal()
        val monthOutBigDecimal = doubleOut.toBigDecimal()
        // The balance may be negative, which is why it is shown with showByAutoPrefix instead of a
        // fixed sign.
        val monthLeftBigDecimal = monthInBigDecimal.subtract(monthOutBigDecimal)

        val tvInTitle = view.findViewById<TextView>(R.id.titleIn)
        tvInTitle.text = "收入÷当月天数($monthLengthOfMonth)"
        val tvOutTitle = view.findViewById<TextView>(R.id.titleOut)
        tvOutTitle.text = "支出÷已过天数($nowDay)"
        val tvLeftTitle = view.findViewById<TextView>(R.id.titleLeft)
        tvLeftTitle.text = "结余÷已剩天数($leftDays)"


        val tvInMonth = view.findViewById<TextView>(R.id.tvMIn)
        (tvInMonth).text = "+" + monthInBigDecimal.showBy()

        val tvOutMonth = view.findViewById<TextView>(R.id.tvMOut)
        (tvOutMonth).text = "-" + monthOutBigDecimal.showBy()

        val tvLeftMonth = view.findViewById<TextView>(R.id.tvMLeft)
        (tvLeftMonth).text = monthLeftBigDecimal.showByAutoPrefix()

        // Income is spread over the whole month, so 100 over 30 days gives 3.3333… and rounds up
        // to 3.334.
        val tvInDay = view.findViewById<TextView>(R.id.tvDIn)
        (tvInDay).text =
            "+" + monthInBigDecimal.divide(
                monthLengthOfMonthBigDecimal,
                3,
                BigDecimal.ROUND_CEILING
            ).showBy()

        // Expense is spread only over elapsed days. nowDay is at least 1, so this division cannot
        // be by zero.
        val tvOutDay = view.findViewById<TextView>(R.id.tvDOut)
        (tvOutDay).text =
            "-" + monthOutBigDecimal.divide(nowDayBigDecimal, 3, BigDecimal.ROUND_CEILING).showBy()

        // leftDays is zero for any past month and on a month's last day, so "/" replaces a
        // division by zero. For a negative balance, ceiling rounds toward zero: -10 over 3 gives
        // -3.333.
        val tvLeftDay = view.findViewById<TextView>(R.id.tvDLeft)
        (tvLeftDay).text = if (leftDays == 0) {
            "/"
        } else {
            monthLeftBigDecimal.divide(leftDaysBigDecimal, 3, BigDecimal.ROUND_CEILING).showByAutoPrefix()
        }
    }
}
