/*
 * Pairs a Step, its id and its time with a StepLinkItem.
 */
package nian.so.link

import androidx.annotation.Keep
import nian.so.model.Step

@Keep
data class StepLinkShow(
    val id: Long,
    val step: Step,
    val createAt: Long,   //时间
    val show: StepLinkItem,
)
