package nian.so.helper

/** nian.so.event.NianReviewsEditEvent under this package's name: one class, so EventBus delivers it to subscribers of either name. */
typealias NianReviewsEditEvent = nian.so.event.NianReviewsEditEvent
