/*
 * Holds one month's income and expense totals, with percentage fields left mutable so they can be
 * set after construction.
 */
package nian.so.money

import androidx.annotation.Keep
import java.math.BigDecimal
import org.threeten.bp.YearMonth

@Keep
data class MoneyInOutSheetMonthItem(
    val yearMonth: YearMonth,
    val inValue: BigDecimal,
    val outValue: BigDecimal,
    var inPercent: Double,
    var outPercent: Double
) {

}
