/*
 * Holds a step id together with the content and link strings.
 */
package nian.so.event

data class LinkEventUpdate(val stepId: Long, val content: String, val link: String)
