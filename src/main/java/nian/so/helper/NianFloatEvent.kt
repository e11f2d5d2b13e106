package nian.so.helper

/** nian.so.event.NianFloatEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias NianFloatEvent = nian.so.event.NianFloatEvent
