package logging

import android.util.Log as AndroidLog

/**
 * Writes the app's log lines to the Android log under one tag.
 */
class Logger(private val tag: String) {
    fun log(msg: String? = null, t: Throwable? = null) {
        AndroidLog.d(tag, msg ?: "", t)
    }

    fun info(msg: String?) {
        AndroidLog.i(tag, msg ?: "")
    }

    fun logInfo(value: Any? = null) {
        AndroidLog.i(tag, value?.toString() ?: "")
    }

    fun error(msg: String?) {
        AndroidLog.e(tag, msg ?: "")
    }

    fun logError(msg: String? = null) {
        AndroidLog.e(tag, msg ?: "")
    }

    fun logException(msg: String?, t: Throwable?) {
        AndroidLog.e(tag, msg ?: "", t)
    }
}

object LoggerHolder {
    @JvmField
    val logger = Logger("nian")

    @JvmField
    val instance = logger

    @JvmStatic
    fun log(t: Throwable) = logger.logException(t.message, t)
}

/** The same logger under the name Log. */
val Log = LoggerHolder.logger
