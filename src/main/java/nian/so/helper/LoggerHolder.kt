package nian.so.helper

/** logging.LoggerHolder under this package's name. */
typealias LoggerHolder = logging.LoggerHolder
