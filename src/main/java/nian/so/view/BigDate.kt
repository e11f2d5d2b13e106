package nian.so.view

import annotations.Parcelize
import org.threeten.bp.LocalDate

/**
 * month and day are kept as ready-made strings beside localDate.
 */
@Parcelize
data class BigDate(
    @field:Parcelize
    val localDate: LocalDate, val month: String, val day: String) {

}
