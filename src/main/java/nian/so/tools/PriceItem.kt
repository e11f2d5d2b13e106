/*
 * A BigDecimal-priced item that starts unchecked and tracked unless told otherwise.
 */
package nian.so.tools

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class PriceItem(
    val id: Long,
    val name: String,
    val price: BigDecimal,
    var check: Boolean = false,
    var track: Boolean = true
)
