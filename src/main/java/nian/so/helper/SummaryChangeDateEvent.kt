package nian.so.helper

/** nian.so.event.SummaryChangeDateEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias SummaryChangeDateEvent = nian.so.event.SummaryChangeDateEvent
