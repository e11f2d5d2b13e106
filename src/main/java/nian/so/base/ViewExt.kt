/*
 * Short view helpers for visibility and icon tint. There are also LiveData observers tied to the
 * owner's lifecycle, so they stop when the owner is destroyed.
 */
package nian.so.base

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import nian.so.base.exception.Failure

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE keeps the view's space in the layout, while gone gives it up.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Shown only while there is text for it. */
fun View.visibleWith(text: String?) {
    // Whitespace-only text such as "  " also hides the view.
    if (text.isNullOrBlank()) gone() else visible()
}

fun ImageView.iconColor(color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}

/**
 * Body receives each value as nullable, so callers must handle null themselves.
 */
fun <T : Any, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T?) -> Unit) =
    liveData.observe(this) { body(it) }

fun <L : LiveData<Failure>> LifecycleOwner.fail(liveData: L, body: (Failure?) -> Unit) =
    liveData.observe(this) { body(it) }
