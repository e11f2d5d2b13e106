package app.dream.ui3

import io.reactivex.functions.Consumer

/**
 * Error end of an Rx subscription: the error is only printed; code tells the call sites apart.
 */
class SubscribeErrorHandler(private val code: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}
