/*
 * Immutable message wrapping one String value; data class equality compares only that value.
 */
package nian.so.event

data class VideoSelectedDeleteEvent(val value: String)
