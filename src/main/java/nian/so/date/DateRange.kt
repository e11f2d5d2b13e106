/*
 * Wraps one name string in a data class that @Keep preserves through shrinking.
 */
package nian.so.date

import androidx.annotation.Keep

@Keep
data class DateRange(
    val name: String
)
