package nian.so.date

import marker.DataMarker

/**
 * Has no field but name, so equality and hashing compare name alone.
 */
@DataMarker
data class DateRange(
    val name: String
)
