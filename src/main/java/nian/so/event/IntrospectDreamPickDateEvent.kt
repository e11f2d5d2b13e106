package nian.so.event

import org.threeten.bp.LocalDate

/**
 * stepId defaults to -1L when the sender passes none, so receivers must handle that value.
 * dateIsSwitched asks for the date to be applied even when it is already selected; hasEditeState
 * puts the focus in the input afterwards.
 */
data class IntrospectDreamPickDateEvent(
    val date: LocalDate,
    val stepId: Long = -1L,
    val dateIsSwitched: Boolean = false,
    val hasEditeState: Boolean = false,
)
