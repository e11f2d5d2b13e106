/*
 * Carries a required tag string and a page id defaulting to zero.
 */
package nian.so.event

data class NianReviewsTagClickEvent(
    val pageId: Long = 0,
    val tag: String
)
