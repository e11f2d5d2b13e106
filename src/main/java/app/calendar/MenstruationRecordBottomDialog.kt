package app.calendar

/** The editor of one menstruation record (argument stepId). */
typealias MenstruationRecordBottomDialog = MenstruationEditFragment
