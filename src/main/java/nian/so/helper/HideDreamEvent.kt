package nian.so.helper

/**
 * type has no default, so every sender must supply one.
 */
data class HideDreamEvent(val type: Int)
