/*
 * Holds a tag list and a step id, which is minus one when unspecified.
 */
package nian.so.event

data class TagListEvent(val tags:ArrayList<String>,val stepId:Long = -1)
