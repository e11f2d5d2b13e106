package nian.so.helper

/** nian.so.event.MainMenuEmptyEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias MainMenuEmptyEvent = nian.so.event.MainMenuEmptyEvent
