package nian.so

import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * The application Robolectric starts for the tests (it looks for Test<Name> beside the manifest's App): App
 * itself, after WorkManager is set up once, as the startup provider of WorkManager's own manifest does on a device.
 */
class TestApp : App() {
    override fun onCreate() {
        if (!workManagerReady) {
            WorkManager.initialize(this, Configuration.Builder().build())
            workManagerReady = true
        }
        super.onCreate()
    }

    companion object {
        private var workManagerReady = false
    }
}
