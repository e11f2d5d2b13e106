package nian.so.view.component

import annotations.Parcelize
import org.threeten.bp.LocalDate

/**
 * Data class: equality, hashCode and copy are based on day and current.
 */
@Parcelize
data class DreamProcess(
    @field:Parcelize
    val day: LocalDate,
    val current: Boolean
)
