package nian.so.helper

/** nian.so.event.HideDreamEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias HideDreamEvent = nian.so.event.HideDreamEvent
