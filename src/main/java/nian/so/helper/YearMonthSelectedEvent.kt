package nian.so.helper

/** nian.so.event.YearMonthSelectedEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias YearMonthSelectedEvent = nian.so.event.YearMonthSelectedEvent
