package nian.so.helper

/**
 * Neither year nor month is range-checked when the event is built.
 */
data class YearMonthSelectedEvent(
    val year: Int,
    val month: Int
)
