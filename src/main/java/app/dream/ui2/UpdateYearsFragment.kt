package app.dream.ui2

/** The page of all years' step counts (tool page updateYears). */
typealias UpdateYearsFragment = CalendarFragment
