/*
 * Event value holding a message string and a channel name string.
 */
package nian.so.helper

data class ServerPullEvent(val msg: String, val channel: String)
