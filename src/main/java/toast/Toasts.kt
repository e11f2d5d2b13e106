package toast

import android.content.Context
import nian.so.App

// The toast helpers of this package; each shows its message through App.showToast.

object Toasts {
    @JvmStatic
    fun show(duration: Int, msg: String) = App.showToast(duration, msg)
}

object ToastUtil {
    @JvmStatic
    fun show(duration: Int, msg: String) = App.showToast(duration, msg)
    @JvmStatic
    fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)
}

object ToastHelper {
    @JvmStatic
    fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)
}

fun Context.showToast(message: String) = App.showToast(0, message)
