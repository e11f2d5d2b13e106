/*
 * Holds one integer value that defaults to zero when omitted.
 */
package nian.so.event

data class RandomDialogEvent(
    val value: Int = 0
)
