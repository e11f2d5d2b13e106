/*
 * Holds a tag string and an id, which defaults to 0.
 */
package nian.so.tools

data class CountDownEvent(val tag: String, val id: Long = 0L)
