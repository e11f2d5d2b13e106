/*
 * Holds one countdown entry for display, keeping each date both as a LocalDate and as a
 * preformatted string.
 */
package nian.so.tools

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

/**
 * Of the two dates, only endDate may be null; index and type can be changed after construction,
 * and type defaults to -1.
 */
@Keep
data class CountDownItemShow(
    val id: Long,
    var index: Long,
    @Keep
    val startDate: LocalDate,
    val startDateShow: String,
    val endDateShow: String,
    @Keep
    val endDate: LocalDate?,
    val title: String,
    val desc: String,
    val image: String = "",
    val color: String = "",
    val diff: Long,
    val repeat: Boolean,
    val afterToday: Boolean,
    val gap: Boolean = false,
    val reminder: Boolean = false,
    val tags: List<String> = arrayListOf(),
    val near: Int = -1,
    var type: Int = -1,
    val unit: Int = 0
) {
}
