/*
 * Reports a throwable twice: its stack trace to standard error, then through AppLogHelper.
 */
package app.countdown.ui

import app.util2.AppLogHelper

object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        AppLogHelper.logInfo(throwable)
    }
}
