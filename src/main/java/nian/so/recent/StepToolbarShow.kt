/*
 * Pairs a step toolbar type code with a mutable visibility flag.
 */
package nian.so.recent

import androidx.annotation.Keep

@Keep
data class StepToolbarShow(
        var type: Int,
        var show: Boolean
)
