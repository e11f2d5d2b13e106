package nian.so.money

import androidx.annotation.Keep
import java.math.BigDecimal
import org.threeten.bp.YearMonth

/**
 * 账本列表显示的单个项
 */
@Keep
data class MoneyBookShowItem(
    val type: Int,

    val year: Int,
    val yearMonth: YearMonth,       // 账单的年月

    val valueIn: BigDecimal,    // 账单中，该月收入的值
    val valueOut: BigDecimal,   // 账单中，该月支出的值
    val valueBalance: BigDecimal,   // 账单中，该月结余

    var total: BigDecimal,    // 账单，总额
    var percent: Double,            // 该月的占比

    var showMonth: Boolean = true,  // 是否显示月份的label标签

    var id: Int = 0,
)
