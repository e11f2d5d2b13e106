package nian.so.link

import annotations.Parcelize
import nian.so.model.Step

/**
 * Pairs a step with the link preview shown for it.
 */
@Parcelize
data class StepLinkShow(
    val id: Long,
    val step: Step,
    val createAt: Long,   //时间
    val show: StepLinkItem,
)
