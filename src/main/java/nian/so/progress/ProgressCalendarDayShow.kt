package nian.so.progress

import d.a_2
import org.threeten.bp.LocalDate

/**
 * progress is 0 when omitted; equality compares every field, date and tags included.
 */
@a_2
data class ProgressCalendarDayShow(
    @field:a_2 val date: LocalDate,
    val stepId: Long,
    val content: String,
    @field:a_2 val pDream: ProgressDream,
    val tags: List<String>,
    val totalShow: String,
    val progress: Int = 0
)
