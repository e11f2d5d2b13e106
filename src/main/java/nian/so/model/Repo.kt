/*
 * Declares the date-range summary query that NianRepo implements.
 */
package nian.so.model

import org.threeten.bp.LocalDate

interface Repo {

    fun querySummary(startDay: LocalDate, endDay: LocalDate): SummaryResponse
}
