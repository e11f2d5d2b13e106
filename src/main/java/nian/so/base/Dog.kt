/*
 * Writes error and info lines under one tag. A null message is written as an empty line instead of
 * failing.
 */
package nian.so.base

import android.util.Log

/**
 * The app's debug log.
 */
object Dog {
    private const val TAG = "nian"

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?, throwable: Throwable?) {
        Log.e(TAG, msg ?: "", throwable)
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "")
    }
}
