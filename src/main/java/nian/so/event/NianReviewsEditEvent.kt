/*
 * Carries a required step id and a page id defaulting to zero.
 */
package nian.so.event

data class NianReviewsEditEvent(
    val pageId: Long = 0,
    val stepId: Long
)
