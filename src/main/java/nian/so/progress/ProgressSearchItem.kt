/*
 * Pairs a Step, with its id kept as a separate field, with a ProgressDream.
 */
package nian.so.progress

import androidx.annotation.Keep
import nian.so.model.Step

@Keep
data class ProgressSearchItem(
    val stepId: Long,
    @field:Keep val pDream: ProgressDream,
    val step: Step
)
