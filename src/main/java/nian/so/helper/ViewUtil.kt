package nian.so.helper

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver

object ViewUtil {

    fun removeOnGlobalLayoutListener(v: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        // Only removes the listener if it is the same instance that was added.
        v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    fun setBackgroundCompat(view: View, drawable: Drawable?) {
        // Passing null clears the background.
        view.background = drawable
    }
}
