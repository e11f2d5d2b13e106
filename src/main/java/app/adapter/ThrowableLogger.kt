/*
 * Casts the argument to Throwable, prints its stack trace, then passes it to AppLogHelper.log.
 */
package app.adapter

import app.util2.AppLogHelper

class ThrowableLogger : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val it = p1 as Throwable
        it.printStackTrace()
        AppLogHelper.log(arrayOf<Any?>(it))
    }

    companion object {
        val LOGGER = ThrowableLogger()
    }
}
