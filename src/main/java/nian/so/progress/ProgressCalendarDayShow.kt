/*
 * Pairs a date and step id with that step's content, tags and total text, plus its ProgressDream;
 * `progress` defaults to 0.
 */
package nian.so.progress

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class ProgressCalendarDayShow(
    @field:Keep val date: LocalDate,
    val stepId: Long,
    val content: String,
    @field:Keep val pDream: ProgressDream,
    val tags: List<String>,
    val totalShow: String,
    val progress: Int = 0
)
