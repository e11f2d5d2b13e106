/*
 * Pairs a LocalDate with its month and day as ready-made strings.
 */
package nian.so.view

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class BigDate(
    @field:Keep
    val localDate: LocalDate, val month: String, val day: String) {

}
