package nian.so.helper

/**
 * type has no default, so every sender must supply one.
 */
data class NewDreamEvent(val type: Int)
