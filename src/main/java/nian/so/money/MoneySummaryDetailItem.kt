/*
 * Records one value with its date and type code.
 */
package nian.so.money

import androidx.annotation.Keep
import java.math.BigDecimal
import org.threeten.bp.LocalDate

@Keep
data class MoneySummaryDetailItem(
    @field:Keep
    val date: LocalDate,
    val type: Int,
    val value: BigDecimal
)
