/*
 * An event that carries the updated tag list of a review card.
 */
package nian.so.reviews

data class ReviewCardTagUpdateEvent(val tags: List<String>)
