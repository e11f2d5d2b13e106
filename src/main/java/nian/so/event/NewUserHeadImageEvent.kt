/*
 * Immutable holder for one integer type, with value-based equality and copy.
 */
package nian.so.event

data class NewUserHeadImageEvent(val type: Int)
