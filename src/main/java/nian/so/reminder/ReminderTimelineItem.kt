/*
 * Pairs a Long id with a name, and @Keep guards both from shrinking.
 */
package nian.so.reminder

import androidx.annotation.Keep

@Keep
data class ReminderTimelineItem(
    val id: Long,
    val name: String
)
