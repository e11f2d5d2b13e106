/*
 * Throwable handler that prints the stack trace, then logs the error through AppLogHelper.
 */
package app.actions

import app.util2.AppLogHelper

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
        AppLogHelper.logInfo(error)
    }
}
