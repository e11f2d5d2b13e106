package nian.so.tools

import d.Parcelize
import java.math.BigDecimal

/**
 * Generated equals compares ids by array reference, not by element contents.
 */
@Parcelize
data class PriceTotalItem(
    val index: Int,
    val ids: Array<Long>,
    val total: BigDecimal,
    var check: Boolean = false
)
