/*
 * Prints the throwable's stack trace, then passes it to logInfo.
 */
package app.template

import app.util2.AppLogHelper.Companion.logInfo

val ErrorHandler: (Throwable) -> Unit = {
    it.printStackTrace()
    logInfo(*arrayOf<Any>(it))
}
