/*
 * Data class carrying one required integer action, with no default value.
 */
package nian.so.event

data class ScreenEvent(val action: Int)
