/*
 * Holds one countdown entry as an immutable value; endDate may be null.
 */
package nian.so.tools

import org.threeten.bp.LocalDate

data class StepCountDownContent(
    val startDate: LocalDate,
    val endDate: LocalDate?,
    val title: String,
    val desc: String,
    val color: String,
    val repeat: Int,
    val index: Long,
    val reminder: Boolean,
)
