package nian.so.helper

/** nian.so.event.NianLongEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias NianLongEvent = nian.so.event.NianLongEvent
