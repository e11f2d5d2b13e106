/*
 * Wraps one integer defaulting to zero; @Keep stops shrinkers removing or renaming it.
 */
package nian.so.event

import androidx.annotation.Keep

@Keep
data class NianIntEvent(
    val value: Int = 0
)
