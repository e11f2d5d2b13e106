/*
 * Error callback usable as a (Throwable) -> Unit that prints the stack trace and passes the error
 * to AppLogHelper.logInfo.
 */
package app.dashboard

import app.util2.AppLogHelper

object ErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
        AppLogHelper.logInfo(error)
    }
}
