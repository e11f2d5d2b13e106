package nian.so

import android.app.Application
import android.content.res.Configuration
import android.widget.Toast
import androidx.lifecycle.ProcessLifecycleOwner
import coroutines.AppDispatchers
import coroutines.CoroutineLauncher
import nian.so.helper.ActivityListener
import nian.so.helper.ApplicationObserver
import nian.so.helper.CrashHandler
import nian.so.helper.ThemeStore
import org.threeten.bp.zone.ZoneRulesInitializer
import random.schedule.RandomStepScheduler
import timezone.AppZoneRulesInitializer
import timezone.ZoneRulesGuard

class App : Application() {

    private var toast: Toast? = null
    companion object {
        var instance: App? = null
        var startTime: Long = 0
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // Recorded once per process start; Application.onCreate runs before any activity is
        // created.
        startTime = System.currentTimeMillis()
        // Set before the calls below, so App.instance is already non-null while they run.
        instance = this
        // install the time-zone rules only once
        if (!ZoneRulesGuard.initialized.getAndSet(true)) {
            // setInitializer only takes effect before the first zone-rules lookup; the guard keeps
            // it from being set a second time.
            ZoneRulesInitializer.setInitializer(AppZoneRulesInitializer(this))
        }
        ThemeStore.accentColor(this)

        CrashHandler.getInstance(this)

        // Runs in a new scope on the background dispatcher, so it is not tied to any activity.
        CoroutineLauncher.launch(
            CoroutineLauncher.createScope(),
            AppDispatchers.background,
            block = RandomStepScheduler(2, null)
            )

        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())

        registerActivityLifecycleCallbacks(ActivityListener)

    }

    override fun onTerminate() {
        super.onTerminate()
        toast = null
    }


}
