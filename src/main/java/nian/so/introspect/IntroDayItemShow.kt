package nian.so.introspect

import d.a_2
import org.threeten.bp.LocalDate

@a_2
data class IntroDayItemShow (
    val id: Long,
    @field:a_2 val date: LocalDate,
    val inYearMonth: Boolean,
    val count: Int = 0
)
