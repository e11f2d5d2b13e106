/*
 * Pairs a list of step ids with one LocalDateTime, kept under shrinking.
 */
package nian.so.habit


import androidx.annotation.Keep
import org.threeten.bp.LocalDateTime

@Keep
data class ReminderCountShow(
    val stepIds: List<Long>,
    val time: LocalDateTime
)
