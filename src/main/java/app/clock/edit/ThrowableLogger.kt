/*
 * Reports a throwable by printing its stack trace and then passing it to AppLogHelper.log.
 */
package app.clock.edit

import app.util2.AppLogHelper

object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        AppLogHelper.log(throwable)
    }
}
