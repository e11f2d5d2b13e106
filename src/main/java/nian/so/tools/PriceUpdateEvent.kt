/*
 * Carries a clicked list position; the default -1 means no position was given.
 */
package nian.so.tools

data class PriceUpdateEvent(val value: Int = -1)
