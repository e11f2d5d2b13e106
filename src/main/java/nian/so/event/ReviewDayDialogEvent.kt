/*
 * Carries a boolean type flag and a reassignable ArrayList of threeten LocalDate values.
 */
package nian.so.event

import org.threeten.bp.LocalDate

data class ReviewDayDialogEvent(val type: Boolean, var dates: ArrayList<LocalDate>)
