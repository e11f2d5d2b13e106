/*
 * Turns crashes into a report screen and then ends the process. Creating the single instance
 * through getInstance registers it as the default handler for uncaught exceptions, so that call
 * must happen before any crash is to be caught. On a crash, uncaughtException calls
 * handleException. That method starts a worker thread for a toast and builds a text report: the
 * time, device and build fields, the app version, the exception class and message, and the stack
 * trace. It opens ToolsCenterActivity with that report, waits two seconds and exits.
 */
package nian.so.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import java.util.concurrent.ConcurrentHashMap
import kotlin.system.exitProcess
import nian.so.tools.ToolsCenterActivity
import org.threeten.bp.LocalDateTime

class CrashHandler private constructor(private val mContext: Context) :
    Thread.UncaughtExceptionHandler {

    /**
     * Refilled by putInfoToMap each time a header is built. The header lists the entries in the
     * map's iteration order, not in the order they were put.
     */
    private val info = ConcurrentHashMap<String, String>()

    var log = ""

    companion object {
        private var instance: CrashHandler? = null

        /**
         * Only the first call builds an instance, and building it installs the handler. Later
         * calls return that same instance and ignore the context passed in.
         */
        fun getInstance(context: Context): CrashHandler {
            if (instance == null) {
                synchronized(CrashHandler::class) {
                    instance = CrashHandler(context)
                }
            }
            return instance!!
        }
    }

    init {
        // Registering here means that constructing the object is what turns crash handling on;
        // there is no separate install step.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Starts with the current local time, then one "key: value" line per entry in info after
     * putInfoToMap has refreshed it.
     */
    private fun getLogHeader(): StringBuffer {
        val sb = StringBuffer()
        sb.append("time: ${LocalDateTime.now()}\n")
        putInfoToMap(mContext)
        for ((key, value) in info) {
            sb.append("$key: $value\n")
        }
        return sb
    }

    /**
     * Appends the class, the message and one line per frame of the top-level stack trace. Causes
     * are not walked. trim drops the newline that follows the last frame.
     */
    private fun getLogSummary(e: Throwable): String {
        val sb = getLogHeader()
        sb.append("\n")
        sb.append("Class: ").append(e.javaClass).append("\n")
        sb.append("Message: ").append(e.message).append("\n\n")
        var i = 0
        val length = e.stackTrace.size
        while (i < length) {
            sb.append(e.stackTrace[i].toString()).append("\n")
            i += 1
        }
        return sb.toString().trim()
    }

    /**
     * Runs on the worker thread that handleException starts.
     */
    fun showCrashToast() {
        // A Toast needs a Looper on the calling thread, so this thread prepares one. Looper.loop()
        // then blocks, so this thread keeps running until the process exits.
        Looper.prepare()
        val toast = Toast.makeText(
            mContext, "抱歉，正在收集闪退信息(nian)", Toast.LENGTH_SHORT
        )
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        Looper.loop()
    }

    /**
     * Steps run in this order: the toast thread starts first, then the report is built, then the
     * activity is launched. All of this finishes before uncaughtException starts its two-second
     * wait.
     */
    private fun handleException(e: Throwable) {
        // Show the toast on a worker thread with its own looper
        Thread(ActionRunnable(ActionRunnable.TYPE_CRASH, this)).start()
        val intent = Intent(mContext, ToolsCenterActivity::class.java)
        // mContext is not necessarily an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("tag", "crash")
        // The full report travels under the "date" extra; the "crash" tag above tells the
        // receiving activity what kind of launch this is.
        intent.putExtra("date", getLogSummary(e))
        mContext.startActivity(intent)
    }

    private fun putInfoToMap(context: Context) {
        info["model"] = Build.MODEL
        info["board"] = Build.BOARD
        info["hardware"] = Build.HARDWARE
        info["manufacturer"] = Build.MANUFACTURER
        info["release"] = Build.VERSION.RELEASE
        val sdkInt = Build.VERSION.SDK_INT
        info["sdk_int"] = sdkInt.toString()
        val pm = context.packageManager
        // Reads this app's own package entry. On API 28 (P) and later the long version code is
        // used; older versions fall back to the int versionCode.
        val pi = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        if (pi != null) {
            info["versionName"] = pi.versionName
            info["versionCode"] =
                if (sdkInt >= Build.VERSION_CODES.P) pi.longVersionCode.toString() else pi.versionCode.toString()
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        handleException(e)

        try {
            // Gives the toast and the activity launch time to happen before the process ends. An
            // interruption only shortens the wait.
            Thread.sleep(2000)
        } catch (ep: Exception) {
        }
        exitProcess(0)
    }
}
