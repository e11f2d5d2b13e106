package nian.so.money

import androidx.annotation.Keep
import java.math.BigDecimal
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * 账单里映射出来的单个项，即具体哪一天存了/花了多少钱
 */
@Keep
data class MoneyMapItem(
    val year: Int,
    @field:Keep
    val date: LocalDate,    // 账单，当日
    val yearMonth: YearMonth,   // 账单，当月
    val type: Int,  // 类型
    val value: BigDecimal,  // 值
)
