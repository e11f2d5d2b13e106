/*
 * Pairs a Long id with a ReminderContent, and @Keep guards both from shrinking.
 */
package nian.so.reminder

import androidx.annotation.Keep

@Keep
data class ReminderBigContent(
    val id: Long,
    @field:Keep
    val c: ReminderContent
)
