package nian.so.helper

/**
 * Carries only the Long id and no other step data.
 */
data class UpdateStepEvent(
    val id: Long
)
