package nian.so.helper

/**
 * type is required; instances with equal type compare equal.
 */
data class NewStepEvent(val type: Int)
