package nian.so.helper

/** nian.so.event.UpdateStepEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias UpdateStepEvent = nian.so.event.UpdateStepEvent
