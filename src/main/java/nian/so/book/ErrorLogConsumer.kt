/*
 * RxJava error consumer that prints the stack trace and logs it through Dog.e.
 */
package nian.so.book

import io.reactivex.functions.Consumer

import nian.so.base.Dog

object ErrorLogConsumer: Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        Dog.e("error", throwable)
    }
}
