/*
 * Event value carrying a port, held as a string, not a number.
 */
package nian.so.helper

data class ServerPortChangeEvent(val port: String)
