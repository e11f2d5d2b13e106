/*
 * Reminder hour and minute plus weekday positions stored as strings like "1".
 */
package nian.so.habit

import androidx.annotation.Keep

@Keep
data class ReminderTime(val hour: Int, val minute: Int, val weekday: List<String>)
