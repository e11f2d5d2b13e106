package nian.so.helper

import android.content.DialogInterface
import f.f_2

fun f_2.colorButtons(color: Int = ThemeStore.storeAccentColor): f_2 {
    // Tinting runs each time the dialog shows. The receiver is returned for chaining.
    setOnShowListener { dialog ->
        c(DialogInterface.BUTTON_POSITIVE).accentTextColor(color)
        c(DialogInterface.BUTTON_NEGATIVE).accentTextColor(color)
        c(DialogInterface.BUTTON_NEUTRAL).accentTextColor(color)
    }
    return this
}
