/*
 * Immutable wrapper around a single required string, with value equality.
 */
package nian.so.carton

import androidx.annotation.Keep

@Keep
data class Carton(
        val n: String
)
