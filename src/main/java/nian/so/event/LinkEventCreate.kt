/*
 * Pairs a content string with a link string, and both are required.
 */
package nian.so.event

data class LinkEventCreate(val content: String, val link: String)
