package nian.so.progress

import d.a_2
import nian.so.model.Step

/**
 * Equality compares stepId, pDream and step together, not stepId alone.
 */
@a_2
data class ProgressSearchItem(
    val stepId: Long,
    @field:a_2 val pDream: ProgressDream,
    val step: Step
)
