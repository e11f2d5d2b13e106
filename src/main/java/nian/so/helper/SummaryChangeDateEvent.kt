package nian.so.helper

/**
 * Events with the same left flag and pageIndex compare equal.
 */
data class SummaryChangeDateEvent(
    val left: Boolean,
    val pageIndex: Int
)
