/*
 * Requests deletion of the link step identified by stepId.
 */
package nian.so.link

data class LinkEventDelete(val stepId: Long)
