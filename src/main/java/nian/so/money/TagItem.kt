/*
 * Pairs a tag name with a BigDecimal amount and a percent.
 */
package nian.so.money

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class TagItem(
    val tag: String,
    val money: BigDecimal,
    val percent: Double
)
