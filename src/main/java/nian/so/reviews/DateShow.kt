/*
 * Holds one entry for a date display: an index and a type, plus an optional day or month and a
 * list of colors that can be changed in place.
 */
package nian.so.reviews

import androidx.annotation.Keep
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

@Keep
data class DateShow constructor(
    val index: Long,
    val type: Int,
    val date: LocalDate? = null,
    val month: YearMonth? = null,
    val showMonth: Boolean = false,
    val colors: MutableList<Int> = mutableListOf(),
)
