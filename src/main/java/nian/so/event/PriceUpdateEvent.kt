/*
 * Holds one integer value that defaults to -1 when omitted.
 */
package nian.so.event

data class PriceUpdateEvent(
    val value: Int = -1
)
