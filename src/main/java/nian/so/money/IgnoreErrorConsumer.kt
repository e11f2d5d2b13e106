/*
 * An error handler that does nothing with any throwable it receives.
 */
package nian.so.money

import io.reactivex.functions.Consumer

private object IgnoreErrorConsumer : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        //ignore
    }
}
