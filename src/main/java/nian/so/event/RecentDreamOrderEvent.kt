/*
 * Holds one integer value, zero when the caller passes none.
 */
package nian.so.event

class RecentDreamOrderEvent(val value: Int = 0)
