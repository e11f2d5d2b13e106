/*
 * Callable object that prints a throwable's stack trace to standard error.
 */
package app.sharecard

object PrintStackTraceFunction {
    operator fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
