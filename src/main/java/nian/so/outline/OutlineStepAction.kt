package nian.so.outline

/**
 * Data class equality compares action, type, value and level together.
 */
data class OutlineStepAction(
    val action: Int,
    val type: Int,
    val value: String,
    val level: Int
)
