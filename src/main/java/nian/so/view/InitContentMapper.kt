/*
 * Turns each emitted CharSequence into an immutable String for downstream RxJava consumers.
 */
package nian.so.view

import io.reactivex.functions.Function

internal object InitContentMapper : Function<CharSequence, String> {
    override fun apply(charSequence: CharSequence): String = charSequence.toString()
}
