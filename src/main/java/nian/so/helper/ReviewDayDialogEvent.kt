package nian.so.helper

import org.threeten.bp.LocalDate

/**
 * dates is a mutable var, so changing it also changes equals and hashCode.
 */
data class ReviewDayDialogEvent(
    val type: Boolean,
    var dates: ArrayList<LocalDate>
)
