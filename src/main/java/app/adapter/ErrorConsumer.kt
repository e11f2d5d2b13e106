package app.adapter

import app.util2.AppLogHelper

/**
 * Subscriber callback shared by the dialog handlers that save a dream in the background: a
 * Throwable is printed and logged; a save result needs nothing more. [code] tells the call
 * sites apart in the log.
 */
class ErrorConsumer(private val code: Int) :
    io.reactivex.functions.Consumer<Any>, io.reactivex.rxjava3.functions.Consumer<Any> {

    override fun accept(value: Any) {
        if (value is Throwable) {
            value.printStackTrace()
            AppLogHelper.logError(code, value)
        }
    }
}
