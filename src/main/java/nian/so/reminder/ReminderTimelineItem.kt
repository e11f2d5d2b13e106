package nian.so.reminder

import d.a_2

/**
 * Unlike ReminderContent, both fields are required and have no defaults.
 */
@a_2
data class ReminderTimelineItem(
    val id: Long,
    val name: String
)
