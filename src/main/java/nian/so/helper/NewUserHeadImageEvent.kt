package nian.so.helper

/**
 * type is required; instances with equal type compare equal.
 */
data class NewUserHeadImageEvent(val type: Int)
