package nian.so.calendar

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

/**
 * Only bar is reassignable, and reassigning it changes equals and hashCode results. alias and
 * lunarDay carry the lunar month name and lunar day (or holiday) of the month calendar.
 */
@Keep
data class TimeBlockBar(
        @field:Keep
        val localDate: LocalDate,
        var bar: MutableList<BarItem>,
        val index: Long,
        val alias: String = "",
        val lunarDay: String = ""
)
