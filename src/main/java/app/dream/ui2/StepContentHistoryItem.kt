/*
 * Pairs a content string with a LocalDateTime; as a data class it compares by value.
 */
package app.dream.ui2

import org.threeten.bp.LocalDateTime

data class StepContentHistoryItem(
    val content: String,
    val time: LocalDateTime,
)
