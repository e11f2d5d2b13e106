/*
 * View helpers: one removes a global layout listener from the view's current tree observer, the
 * other sets or clears a background drawable.
 */
package nian.so.music.helper

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver

object ViewUtil {
    fun removeOnGlobalLayoutListener(
        v: View,
        listener: ViewTreeObserver.OnGlobalLayoutListener
    ) {
        val vto = v.viewTreeObserver
        vto.removeOnGlobalLayoutListener(listener)
    }

    fun setBackgroundCompat(view: View, drawable: Drawable?){
        view.background = drawable
    }
}
