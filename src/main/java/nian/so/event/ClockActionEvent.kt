/*
 * Immutable data class carrying an action string and a dream name; both are required and compared
 * together.
 */
package nian.so.event

data class ClockActionEvent(val action: String, val dreamName: String) {}
