/*
 * Holds an AlertDialog extension that colors its three buttons, plus small color helpers in
 * ColorUtil.
 */
package nian.so.helper

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

fun AlertDialog.colorButtons(color: Int = ThemeStore.storeAccentColor): AlertDialog {
    // The buttons exist only once the dialog is shown, so coloring waits for the show listener,
    // which replaces any listener set earlier.
    setOnShowListener { dialog ->
        getButton(DialogInterface.BUTTON_POSITIVE).accentTextColor(color)
        getButton(DialogInterface.BUTTON_NEGATIVE).accentTextColor(color)
        getButton(DialogInterface.BUTTON_NEUTRAL).accentTextColor(color)
    }
    return this
}

object ColorUtil {
    @JvmStatic
    fun isColorLight(color: Int): Boolean = !isColorDark(color)

    /** The colour with its alpha set to the fraction alpha (0 to 1). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int = androidx.core.graphics.ColorUtils.setAlphaComponent(color, (alpha * 255).toInt())
}
