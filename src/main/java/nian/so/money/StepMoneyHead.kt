/*
 * Holds one date's spending and income totals as mutable BigDecimals, with a one-line text form.
 */
package nian.so.money

import java.math.BigDecimal

import org.threeten.bp.LocalDate

class StepMoneyHead(
    val date: LocalDate,
    var mOut: BigDecimal, // 今日支出
    var mIn: BigDecimal // 今日收入
) {
    override fun toString(): String {
        return "date=$date mOut=$mOut mIn=$mIn"
    }
}
