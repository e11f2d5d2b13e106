package nian.so.reminder

import d.a_2

/**
 * Wraps a ReminderContent with an id; its annotation targets the backing field.
 */
@a_2
data class ReminderBigContent(
    val id: Long,
    @field:a_2
    val c: ReminderContent
)
