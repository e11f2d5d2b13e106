/*
 * Immutable value pairing a LocalDate with a list of Dream records.
 */
package nian.so.calendar

import androidx.annotation.Keep
import nian.so.model.Dream
import org.threeten.bp.LocalDate

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class DayDream(
        @field:Keep
        val date: LocalDate,
        val dreams: List<Dream>
)
