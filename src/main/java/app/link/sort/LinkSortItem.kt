/*
 * Pairs a stored step with the link item parsed from its JSON content.
 */
package app.link.sort

import nian.so.link.StepLinkItem
import nian.so.model.Step

data class LinkSortItem(
    val step: Step,
    val content: StepLinkItem,
)
