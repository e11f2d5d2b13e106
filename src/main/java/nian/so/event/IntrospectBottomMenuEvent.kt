/*
 * Holds a type code and a step id, plus an optional string value.
 */
package nian.so.event

data class IntrospectBottomMenuEvent(val type: Int, val stepId: Long, val value: String = "")
