package nian.so.event

/** nian.so.helper.NianEvent under this package's name. */
typealias NianEvent = nian.so.helper.NianEvent
