/*
 * RxJava error consumer that only prints each received throwable's stack trace.
 */
package nian.so.outline

import io.reactivex.functions.Consumer

object InitBusErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
