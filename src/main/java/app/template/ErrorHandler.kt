package app.template

import app.helper.logInfo

/**
 * Prints the stack trace and also passes the throwable to logInfo.
 */
val ErrorHandler: (Throwable) -> Unit = {
    it.printStackTrace()
    logInfo(arrayOf<Any>(it))
}
