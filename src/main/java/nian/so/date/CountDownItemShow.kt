/*
 * Holds one countdown entry as shown in a list: start and optional end date with preformatted
 * display text, title, description, mutable index, diff and type, and flags with defaults. @Keep
 * keeps it through code shrinking.
 */
package nian.so.date

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class CountDownItemShow(
    val id: Long,
    var index: Long,
    @field:Keep val startDate: LocalDate,
    val startDateShow: String,
    val endDateShow: String,
    @field:Keep val endDate: LocalDate?,
    val title: String,
    val desc: String,
    val image: String = "",
    val color: String = "",
    var diff: Long,
    val repeat: Boolean,
    val afterToday: Boolean,
    val gap: Boolean = false,
    val reminder: Boolean = false,
    val tags: MutableList<String> = mutableListOf(),
    val near: Int = -1,
    var type: Int = -1,
    val unit: Int = 0,
    val repeatValue: Int = 0,
    val hideInCalendar: Boolean = false,
)
