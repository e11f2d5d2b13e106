package nian.so.habit

import d.a_2

import nian.so.model.Dream

import org.threeten.bp.LocalDateTime

/**
 * Pairs a dream with a LocalDateTime that carries no time zone.
 */
@a_2
data class ReminderShow(
    val dream: Dream,
    val time: LocalDateTime
)
