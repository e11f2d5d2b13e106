/*
 * Immutable message pairing a year and a month as plain Ints, with no range check on either.
 */
package nian.so.event

data class YearMonthSelectedEvent(val year: Int, val month: Int)
