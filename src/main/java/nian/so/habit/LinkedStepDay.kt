package nian.so.habit

/**
 * One run of consecutive check-in days, from start to end (day offsets from the habit's start),
 * diff days long; percent is diff against the longest run, for the bar.
 */
class LinkedStepDay(
    val start: Long,
    val end: Long,
    val diff: Long,
    var percent: Double = 0.0
)
