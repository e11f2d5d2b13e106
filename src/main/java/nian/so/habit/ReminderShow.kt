/*
 * Pairs a Dream with a LocalDateTime, kept under shrinking by @Keep.
 */
package nian.so.habit


import androidx.annotation.Keep
import nian.so.model.Dream

import org.threeten.bp.LocalDateTime

@Keep
data class ReminderShow(
    val dream: Dream,
    val time: LocalDateTime
)
