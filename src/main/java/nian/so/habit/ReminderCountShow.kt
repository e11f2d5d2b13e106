package nian.so.habit

import d.a_2

import org.threeten.bp.LocalDateTime

/**
 * Holds step ids together with one LocalDateTime that has no time zone.
 */
@a_2
data class ReminderCountShow(
    val stepIds: List<Long>,
    val time: LocalDateTime
)
