package nian.so.helper

/** nian.so.event.NewUserHeadImageEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias NewUserHeadImageEvent = nian.so.event.NewUserHeadImageEvent
