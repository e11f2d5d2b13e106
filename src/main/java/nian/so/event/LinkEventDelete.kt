/*
 * Carries a single step id as a Long and nothing else.
 */
package nian.so.event

data class LinkEventDelete(val stepId: Long)
