/*
 * Routes log messages either to standard output or to the Android log under the tag "EventBus".
 * Level mapping goes through toAndroidLogLevel. The companion adds Timber shortcuts, accessors for
 * the App singleton, and a toast helper that keeps the current toast in App.toast.
 */
package app.util2

import android.content.Context
import android.util.Log
import android.widget.Toast
import java.util.logging.Level
import nian.so.App
import timber.log.Timber


/**
 * kind picks the log output: 9 prints to standard out, any other kind writes to the Android log.
 */
open class AppLogHelper(val kind: Int) {

    open fun log(level: Level, message: String) {
        when (kind) {
            9 -> println("[$level] $message")
            else -> if (level != Level.OFF) {
                Log.println(toAndroidLogLevel(level), "EventBus", message)
            }
        }
    }

    open fun logWithThrowable(level: Level, message: String, throwable: Throwable) {
        when (kind) {
            9 -> {
                val out = System.out
                out.println("[$level] $message")
                throwable.printStackTrace(out)
            }
            else -> if (level != Level.OFF) {
                // The stack trace goes into the same log entry as the message, after a newline.
                Log.println(toAndroidLogLevel(level), "EventBus", message + "\n" + Log.getStackTraceString(throwable))
            }
        }
    }

    /**
     * Both option hooks do nothing here; subclasses may override them.
     */
    open fun applyFlag(flag: Boolean) {
    }

    open fun applyOption(option: Boolean) {
    }

    companion object {
        // Hands the arguments, joined by spaces, to every planted Timber tree.
        @JvmStatic
        fun logDebug(vararg args: Any?) {
            Timber.d(args.joinToString(" "))
        }

        @JvmStatic
        fun logError(vararg args: Any?) {
            Timber.e(args.joinToString(" "))
        }

        @JvmStatic
        fun getApp(): App {
            return App.app
        }

        val app: App
            @JvmName("app") get() = App.app

        @JvmStatic
        fun appContext(): Context = App.app

        @JvmStatic
        fun logInfo(vararg args: Any?) {
            Timber.i(args.joinToString(" "))
        }

        /**
         * msg is passed as one argument, so a null message is logged as the text "null".
         */
        @JvmStatic
        fun info(msg: String?) = logInfo(msg)

        @JvmStatic
        fun log(vararg args: Any?) = logDebug(*args)

        @JvmStatic
        fun logWarn(vararg args: Any?) {
            Timber.w(args.joinToString(" "))
        }

        @JvmStatic
        fun toAndroidLogLevel(logLevel: Level): Int {
            // The thresholds follow java.util.logging int values: below 500 gives 2 (VERBOSE),
            // below 800 gives 3 (DEBUG), below 900 gives 4 (INFO), below 1000 gives 5 (WARN), and
            // anything else gives 6 (ERROR). For example, FINE (500) maps to 3 and SEVERE (1000)
            // maps to 6.
            val intValue = logLevel.intValue()
            if (intValue < 800) {
                return if (intValue < 500) {
                    2
                } else {
                    3
                }
            }
            if (intValue < 900) {
                return 4
            }
            return if (intValue < 1000) {
                5
            } else {
                6
            }
        }

        @JvmStatic
        fun showToast(message: String) = showToast(0, message)

        @JvmStatic
        fun toast(duration: Int, msg: String) = showToast(duration, msg)

        @JvmStatic
        fun gloria(duration: Int, msg: String) = showToast(duration, msg)

        // Replaces any toast still showing with a new one.
        @JvmStatic
        fun showToast(duration: Int = 0, msg: String) {
            val app = App.app
            app.toast?.cancel()
            // The toast is built with empty text and then given the message and the caller's
            // duration; the default 0 equals Toast.LENGTH_SHORT.
            val toast = Toast.makeText(app.applicationContext, "", Toast.LENGTH_SHORT)
            // Keeping the toast on the app lets the next call cancel it.
            app.toast = toast
            toast.setText(msg)
            toast.duration = duration
            toast.show()
        }
    }
}
