package app.dream.ui2

/** A year of one dream's steps (tool page yearCard2, arguments dreamId and year). */
typealias YearCardFragment = YearFragment
