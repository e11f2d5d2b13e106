/*
 * Shared RxJava error consumer: prints the stack trace, then logs the message with a prefix
 * through Dog.e. A null message appears as the text null.
 */
package nian.so.view

import io.reactivex.functions.Consumer

import nian.so.base.Dog

object ThrowableSingleConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        Dog.e("错误 ======> ${t.message}")
    }
}
