/*
 * Holds one month's value and a mutable percent share.
 */
package nian.so.money

import androidx.annotation.Keep
import java.math.BigDecimal
import org.threeten.bp.YearMonth

@Keep
data class MoneyItemSheetMonthItem(
    val yearMonth: YearMonth,
    val value: BigDecimal,
    var percent: Double,
)
