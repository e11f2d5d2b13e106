/*
 * Gives several names, as objects and top-level functions, to one call: App.showToast with a
 * duration and a message.
 */
package util

import android.content.Context
import nian.so.App

// The toast helpers of this package; each shows its message through App.showToast.

object Toasts {
    /**
     * Every variant passes the duration through unchanged.
     */
    @JvmStatic
    fun show(duration: Int, msg: String) = App.showToast(duration, msg)
}

object ToastUtil {
    @JvmStatic
    fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)
}

object ToastHelper {
    @JvmStatic
    fun show(duration: Int, msg: String) = App.showToast(duration, msg)
    @JvmStatic
    fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)
}

/**
 * Java callers reach this top-level function through the file's generated class.
 */
fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)

/**
 * The receiver Context is not used, and the duration is always 0.
 */
fun Context.toast(message: String) = App.showToast(0, message)
