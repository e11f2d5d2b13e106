/*
 * Converts every emitted CharSequence to a String, leaving its characters unchanged.
 */
package nian.so.view

import io.reactivex.functions.Function

internal object InitTitleMapper : Function<CharSequence, String> {
    override fun apply(charSequence: CharSequence): String = charSequence.toString()
}
