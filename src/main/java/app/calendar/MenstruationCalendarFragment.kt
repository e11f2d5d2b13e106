package app.calendar

/** The menstruation calendar page (tab 0 of CalendarHostFragment). */
typealias MenstruationCalendarFragment = CalendarFragment
