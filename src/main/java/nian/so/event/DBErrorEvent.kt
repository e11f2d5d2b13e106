/*
 * Immutable data class carrying one message string; equality and hashing compare only that
 * message.
 */
package nian.so.event

data class DBErrorEvent(val msg: String)
