/*
 * Pairs a step with its outline display data and a mutable selection flag.
 */
package nian.so.outline

import nian.so.model.Step

data class OutlineItem(
    val step: Step,
    val contentOfOutline: ContentOfOutline,
    var selected: Boolean = false,
)
