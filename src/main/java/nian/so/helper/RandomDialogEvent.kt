package nian.so.helper

/** nian.so.event.RandomDialogEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias RandomDialogEvent = nian.so.event.RandomDialogEvent
