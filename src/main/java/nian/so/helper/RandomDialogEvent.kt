package nian.so.helper

/**
 * value defaults to 0, so the event can be built with no arguments.
 */
data class RandomDialogEvent(val value: Int = 0)
