package nian.so.helper

/** nian.so.event.MultiPhotoDeleteEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias MultiPhotoDeleteEvent = nian.so.event.MultiPhotoDeleteEvent
