/*
 * Holds one period's id, its start and end dates, two counts, and two mutable floats p1 and p2.
 */
package nian.so.menstruation

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class MenstruationPeriod(val id: Long, val dateStart: LocalDate, val dateEnd: LocalDate, val period: Int, val total: Int, var p1: Float, var p2: Float)
