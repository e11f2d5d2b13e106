/*
 * Immutable data class pairing a required string tag with an id that defaults to 0.
 */
package nian.so.event

data class CountDownEvent(val tag: String, val id: Long = 0) {}
