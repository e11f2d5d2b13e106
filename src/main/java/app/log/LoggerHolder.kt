package app.log

/** logging.LoggerHolder under this package's name. */
typealias LoggerHolder = logging.LoggerHolder
