/*
 * Pairs a message string with its channel name, compared by value.
 */
package nian.so.helper

data class ServerPullMainEvent(val msg: String, val channel: String)
