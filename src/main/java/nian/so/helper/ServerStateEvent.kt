/*
 * Event value carrying one boolean server state flag, compared by value.
 */
package nian.so.helper

data class ServerStateEvent(val state: Boolean)
