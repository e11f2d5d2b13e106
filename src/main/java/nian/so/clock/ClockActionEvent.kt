/*
 * Carries a clock action name with the dream it applies to.
 */
package nian.so.clock

data class ClockActionEvent(val action: String, val dreamName: String)
