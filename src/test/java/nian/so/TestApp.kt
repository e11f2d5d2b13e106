package nian.so

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import nian.so.helper.CrashHandler
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowEnvironment

/**
 * The application Robolectric starts for the tests (it looks for Test<Name> beside the manifest's App): App
 * itself, after WorkManager is set up once, as the startup provider of WorkManager's own manifest does on a device.
 * Each test's application stands for a new process: it gets a new event bus (Robolectric never destroys a test's
 * screens, which stay registered on the bus) and a new CrashHandler. That handler ends the process, which here
 * would end the whole test run: after the start, a crash on the main thread fails the running test, and one on
 * another thread (a job left over from an earlier test) is printed.
 */
class TestApp : App() {
    override fun onCreate() {
        if (!workManagerReady) {
            WorkManager.initialize(this, Configuration.Builder().build())
            workManagerReady = true
        }
        // A job left over from an earlier test may have looked external storage up after Robolectric's reset, and so
        // fixed it to that test's folder and database: this test looks it up anew, in its own folder.
        ShadowEnvironment.setExternalStorageDirectory(null)
        ShadowEnvironment.setExternalStoragePublicDirectory(null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        CrashHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
        crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            if (thread === Looper.getMainLooper().thread) throw e else e.printStackTrace()
        }
    }

    companion object {
        private var workManagerReady = false

        /** The handler that App's start installed. */
        var crashHandler: Thread.UncaughtExceptionHandler? = null
    }
}
