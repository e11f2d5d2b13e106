package app.carton.ui

import nian.so.base.Dog

class ErrorLogHandler(val which: Int): (Throwable) -> Unit {
    /**
     * Every throwable is logged twice: to standard error and to the app log (Dog).
     */
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
        Dog.e(p1.toString())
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
