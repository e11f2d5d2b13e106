/*
 * Four Long tallies for a dream, kept intact through code shrinking.
 */
package nian.so.helper

import androidx.annotation.Keep

@Keep
data class DreamMileStone(
    val days: Long,
    val count: Long,
    val length: Long,
    val images: Long,
)
