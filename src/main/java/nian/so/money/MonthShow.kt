/*
 * Pairs a Month with a mutable selected flag that starts as false.
 */
package nian.so.money


import androidx.annotation.Keep
import org.threeten.bp.Month

@Keep
data class MonthShow(val month: Month, var selected: Boolean = false)
