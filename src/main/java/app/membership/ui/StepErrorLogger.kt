/*
 * Prints a throwable's stack trace and passes it to AppLogHelper.logInfo.
 */
package app.membership.ui

import app.util2.AppLogHelper

class StepErrorLogger(private val kind: Int) : Function1<Throwable, Unit> {
    override fun invoke(value: Throwable) {
        value.printStackTrace()
        AppLogHelper.logInfo(value)
    }
}
