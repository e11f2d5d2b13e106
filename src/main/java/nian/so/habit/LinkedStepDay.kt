package nian.so.habit

import org.threeten.bp.LocalDate

/**
 * One run of consecutive check-in days, from start to end, diff days long; percent is diff
 * against the longest run, for the bar.
 */
class LinkedStepDay(
    val start: LocalDate,
    val end: LocalDate,
    val diff: Long,
    var percent: Double = 0.0
)
