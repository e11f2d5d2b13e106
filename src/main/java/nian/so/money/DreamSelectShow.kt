/*
 * Pairs a dream with a mutable selected flag, false by default.
 */
package nian.so.money

import androidx.annotation.Keep
import nian.so.model.Dream

@Keep
data class DreamSelectShow(
    val dream: Dream,
    var selected: Boolean = false
)
