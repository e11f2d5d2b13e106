package nian.so.money

import annotations.Preserve
import java.math.BigDecimal
import org.threeten.bp.LocalDate

@Preserve
data class MoneySummaryDetailItem(
    @field:Preserve
    val date: LocalDate,
    val type: Int,
    val value: BigDecimal
)
