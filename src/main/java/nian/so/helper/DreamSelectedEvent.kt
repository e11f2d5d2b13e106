package nian.so.helper

/** nian.so.event.DreamSelectedEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias DreamSelectedEvent = nian.so.event.DreamSelectedEvent
