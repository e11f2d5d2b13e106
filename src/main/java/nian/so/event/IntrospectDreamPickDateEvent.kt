package nian.so.event

import org.threeten.bp.LocalDate

/**
 * stepId defaults to -1L when the sender passes none, so receivers must handle that value.
 */
data class IntrospectDreamPickDateEvent(val date: LocalDate, val stepId: Long = -1L)
