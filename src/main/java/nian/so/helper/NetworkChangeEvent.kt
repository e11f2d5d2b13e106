/*
 * Immutable event value carrying a single boolean network state flag.
 */
package nian.so.helper

data class NetworkChangeEvent (val state: Boolean)
