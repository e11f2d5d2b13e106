/*
 * Data holder for a mutable id, a type, and an i1 that defaults to zero.
 */
package nian.so.money

import androidx.annotation.Keep

@Keep
data class MoneySummaryShowItem(var id: Int, val type: Int, val i1: Int = 0)
