/*
 * Contract for producing a summary of steps and dreams over a date range.
 */
package nian.so.model

import org.threeten.bp.LocalDate

interface SummaryRepo {

    fun querySummary(
        startDay: LocalDate,
        endDay: LocalDate,
        dayDiff: Long
    ): SummaryResponse

}
