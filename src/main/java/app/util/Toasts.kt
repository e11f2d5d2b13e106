package app.util

import nian.so.App

// The toast helpers of this package; each shows its message through App.showToast.

object Toasts {
    @JvmStatic
    fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)
}

object ToastUtil {
    @JvmStatic
    fun show(duration: Int, msg: String) = App.showToast(duration, msg)
}

fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)

fun showToast(msg: String) = App.showToast(0, msg)

fun toast(duration: Int, msg: String) = App.showToast(duration, msg)
