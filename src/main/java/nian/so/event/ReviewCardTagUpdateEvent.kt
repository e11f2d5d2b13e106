/*
 * Data class wrapping a list of tag strings, so instances compare by list content.
 */
package nian.so.event

data class ReviewCardTagUpdateEvent(val tags: List<String>)
