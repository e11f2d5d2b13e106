package app.carton.ui

import log.AppLogger

class ErrorLogHandler(val which: Int): (Throwable) -> Unit {
    /**
     * Every throwable is logged twice: to standard error and to AppLogger.
     */
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
        AppLogger.error(p1)
    }

    companion object {
        @JvmField
        val DEFAULT = ErrorLogHandler(0)

        @JvmField
        val SECONDARY = ErrorLogHandler(1)

        @JvmField
        val TERTIARY = ErrorLogHandler(2)
    }
}
