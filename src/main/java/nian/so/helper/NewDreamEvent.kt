package nian.so.helper

/** nian.so.event.NewDreamEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias NewDreamEvent = nian.so.event.NewDreamEvent
