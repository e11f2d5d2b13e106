package nian.so.helper

/** nian.so.event.ReviewDayDialogEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias ReviewDayDialogEvent = nian.so.event.ReviewDayDialogEvent
