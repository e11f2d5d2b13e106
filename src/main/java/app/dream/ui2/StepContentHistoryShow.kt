/*
 * Holds an entry ready for display, with its time already formatted as text and a delete flag.
 */
package app.dream.ui2

data class StepContentHistoryShow(
    val id: Long,
    val content: String,
    val time: String,
    val delete: Boolean,
)
