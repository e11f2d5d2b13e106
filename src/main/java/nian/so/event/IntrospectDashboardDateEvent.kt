/*
 * Holds one threeten LocalDate; as a data class, equality compares that date.
 */
package nian.so.event

import org.threeten.bp.LocalDate

data class IntrospectDashboardDateEvent(val date: LocalDate)
