/*
 * Provides toast helpers as Context extensions, with toastOf and toastCenterOf as the names Java
 * calls them by.
 */
package nian.so.helper

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import nian.so.App

/**
 * The plain toast goes through App.showToast, duration first. Only toastCenter builds a Toast
 * itself so it can set the gravity.
 */
fun Context.toast(msg: String, duration: Int = Toast.LENGTH_SHORT) = App.showToast(duration, msg)

@JvmName("toastOf") fun toast(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) = context.toast(msg, duration)

/** A toast in the middle of the screen. */
fun Context.toastCenter(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
}

@JvmName("toastCenterOf") fun toastCenter(context: Context, msg: String) = context.toastCenter(msg)
