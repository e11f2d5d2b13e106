/*
 * Plain class with one integer value, zero by default, compared by reference.
 */
package nian.so.event

class ScopeUpdateEvent(val value: Int = 0)
