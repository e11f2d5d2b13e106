package nian.so.money

import org.threeten.bp.Year

/**
 * A year in the money filter and whether it is selected.
 */
data class YearShow(val year: Year, var selected: Boolean = false)
