package app.util2

import android.content.Context
import android.util.Log
import nian.so.App

/**
 * The application context and the error log, for Java callers.
 */
object AppHelper {
    @JvmStatic
    fun getAppContext(): Context = App.instance

    @JvmStatic
    fun log(args: Array<Any?>) {
        Log.e("nian", args.joinToString(" "))
    }
}
