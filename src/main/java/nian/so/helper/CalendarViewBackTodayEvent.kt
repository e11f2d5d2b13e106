package nian.so.helper

/** nian.so.event.CalendarViewBackTodayEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias CalendarViewBackTodayEvent = nian.so.event.CalendarViewBackTodayEvent
