/*
 * Event bundling a menu action type, a step id and an optional text value.
 */
package nian.so.introspect

data class IntrospectBottomMenuEvent(val type: Int, val stepId: Long, val value: String = "")
