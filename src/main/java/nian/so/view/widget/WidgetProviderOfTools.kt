/*
 * Converts a Boolean to View.VISIBLE for true and View.GONE for false.
 */
package nian.so.view.widget

import android.view.View

fun Boolean.viewState(): Int {
    return if (this) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
