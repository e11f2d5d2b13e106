/*
 * Adapts a one-argument function to an RxJava Consumer; every type forwards the item to it, and
 * any other kind of callback fails the cast.
 */
package app.dream.ui3

import io.reactivex.functions.Consumer

class CallbackAdapter(private val callback:Any, private val type: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (type) {
            0, 1 -> {
                (callback as ((Any)->Unit?))(t)
            }
            else -> {
                (callback as ((Any)->Unit?))(t)
            }
        }
    }


}
