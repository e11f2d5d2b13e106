package nian.so.helper

/**
 * pageId defaults to 0; stepId must then be passed by name.
 */
data class NianReviewsEditEvent(val pageId: Long = 0, val stepId: Long)
