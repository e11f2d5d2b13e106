/*
 * Describes a countdown entry with a required start date, optional end date, display text, color,
 * repeat count, ordering index and reminder flag.
 */
package nian.so.model

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

/**
 * Tags default to an empty list but may still be null; near defaults to -1 and unit to 0.
 */
@Keep
data class StepCountDownContent(
    @Keep val startDate: LocalDate,
    @Keep val endDate: LocalDate?,
    val title: String,
    val desc: String,
    val color: String,
    val repeat: Int,
    val index: Long,
    val reminder: Boolean,
    val tags: List<String>? = arrayListOf(),
    val near: Int = -1,
    val unit: Int = 0,
    val hideInCalendar: Boolean = true, // 日历不显示
)
