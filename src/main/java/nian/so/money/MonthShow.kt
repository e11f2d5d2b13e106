package nian.so.money

import d.a_2

import org.threeten.bp.Month

/**
 * selected defaults to false and is mutable, so it can toggle in place.
 */
@a_2
data class MonthShow(val month: Month, var selected: Boolean = false)
