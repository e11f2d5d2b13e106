/*
 * Carries one ThreeTenBP LocalDate, a date without time or time zone.
 */
package nian.so.event

import org.threeten.bp.LocalDate

data class NormalDreamPickDateEvent(
    val date: LocalDate
)
