package nian.so.helper

/** nian.so.event.CountDownImageEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias CountDownImageEvent = nian.so.event.CountDownImageEvent
