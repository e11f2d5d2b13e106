/*
 * Data class holding one Int screen action code, compared by value.
 */
package nian.so.clock

data class ScreenEvent(val action: Int)
