package nian.so.helper

/** nian.so.event.NewStepEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias NewStepEvent = nian.so.event.NewStepEvent
