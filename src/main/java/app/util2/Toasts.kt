package app.util2

import nian.so.App

// The toast helpers of this package; each shows its message through App.showToast.

fun showToast(duration: Int, msg: String) = App.showToast(duration, msg)
