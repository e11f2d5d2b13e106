package nian.so.outline

/**
 * Data class equality compares action, type, value, level and the target step together.
 */
data class OutlineStepAction(
    val action: Int,
    val type: Int,
    val value: String,
    val level: Int,
    val targetStepId: Long? = null
)
