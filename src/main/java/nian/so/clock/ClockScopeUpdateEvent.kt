/*
 * Event holding one integer value, zero unless given otherwise.
 */
package nian.so.clock

class ClockScopeUpdateEvent(
    val value: Int = 0
)
