package nian.so.money

import java.math.BigDecimal

/**
 * Running in, out and balance totals of money book rows.
 */
class TriBigDecimal(
    var valueIn: BigDecimal = BigDecimal.ZERO,
    var valueOut: BigDecimal = BigDecimal.ZERO,
    var valueBalance: BigDecimal = BigDecimal.ZERO
) {
    fun update(item: MoneyBookShowItem) {
        valueIn += item.valueIn
        valueOut += item.valueOut
        valueBalance += item.valueBalance
    }
}
