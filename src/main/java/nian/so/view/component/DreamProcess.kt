/*
 * A day paired with a current flag; @Keep keeps the class and its day field through code
 * shrinking.
 */
package nian.so.view.component

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class DreamProcess(
    @field:Keep
    val day: LocalDate,
    val current: Boolean
)
