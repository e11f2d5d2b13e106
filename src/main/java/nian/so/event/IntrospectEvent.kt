/*
 * Data class that carries one integer type value and no other state.
 */
package nian.so.event

data class IntrospectEvent(val type: Int)
