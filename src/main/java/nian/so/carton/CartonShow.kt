/*
 * Immutable record of a Long id, two further values and a Boolean.
 */
package nian.so.carton

import androidx.annotation.Keep

@Keep
data class CartonShow(
        val id: Long,
        val n: String,
        val s: Boolean,
        val l: Long
)
