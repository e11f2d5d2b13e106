package nian.so.money

import d.a_2
import java.math.BigDecimal

/**
 * A per-tag summary: money is an exact BigDecimal, while percent is a Double.
 */
@a_2
data class TagItem(
    val tag: String,
    val money: BigDecimal,
    val percent: Double
)
