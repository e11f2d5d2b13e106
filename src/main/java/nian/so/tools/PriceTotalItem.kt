/*
 * Groups item ids with one BigDecimal total; check starts false.
 */
package nian.so.tools

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class PriceTotalItem(
    val index: Int,
    val ids: Array<Long>,
    val total: BigDecimal,
    var check: Boolean = false
)
