package nian.so.helper

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat

/**
 * Tints a view in one colour: a switch's thumb and track, an image, or a progress bar; with
 * background, the view's background instead.
 */
object TintHelper {
    @JvmStatic
    fun setTintAuto(view: View, color: Int, background: Boolean) {
        val tint = ColorStateList.valueOf(color)
        when {
            background -> view.backgroundTintList = tint
            view is SwitchCompat -> {
                view.thumbTintList = tint
                view.trackTintList = ColorStateList.valueOf(alphaColor(color))
            }
            view is ImageView -> view.imageTintList = tint
            view is ProgressBar -> {
                view.progressTintList = tint
                view.indeterminateTintList = tint
            }
        }
    }
}
