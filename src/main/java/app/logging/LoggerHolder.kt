package app.logging

/** logging.LoggerHolder under this package's name. */
typealias LoggerHolder = logging.LoggerHolder
