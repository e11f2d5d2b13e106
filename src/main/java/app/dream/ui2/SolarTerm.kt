package app.dream.ui2

import org.threeten.bp.LocalDateTime

/**
 * 二十四节气
 */
data class SolarTerm(
    val id: Long,
    val name: String,
    val isCurrent: Boolean,
    val progress: Float,
    val color: String,
    val dateStart: LocalDateTime,
    val dateEnd: LocalDateTime
)
