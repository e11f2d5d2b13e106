package nian.so.helper

/** nian.so.event.ShareCardEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias ShareCardEvent = nian.so.event.ShareCardEvent
