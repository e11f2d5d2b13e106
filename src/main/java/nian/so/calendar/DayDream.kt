package nian.so.calendar

import annotations.Preserve
import nian.so.model.Dream
import org.threeten.bp.LocalDate

/**
 * Pairs a date with its dreams; only the date field carries its own keep annotation.
 */
@Preserve
data class DayDream(
        @field:Preserve
        val date: LocalDate,
        val dreams: List<Dream>
)
