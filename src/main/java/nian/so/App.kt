/*
 * Holds the process-wide Application object and starts app-wide services when the process is
 * created. onCreate stores this object in the companion's instance first, so the static accessors
 * (get, getApp, getContext, app) and the static toast helpers work only after that point; since
 * instance is lateinit, reading it earlier throws. Every toast overload, static or not, ends in
 * AppLogHelper.showToast with a duration and a message. Screen size sits in two companion fields
 * that start at 0 and change only through their setters.
 */
package nian.so

import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.widget.Toast
import app.util2.AppLogHelper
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

open class App : Application() {

    var toast: Toast? = null
    companion object {
        lateinit var instance: App
        var startTime: Long = 0
        var widthPixels: Int = 0
        var heightPixels: Int = 0

        val app: App
            @JvmName("app") get() = instance

        @JvmStatic
        fun get(): App = instance

        @JvmStatic
        fun getApp(): App = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun setScreenWidth(width: Int) { widthPixels = width }

        @JvmStatic
        fun setScreenHeight(height: Int) { heightPixels = height }

        @JvmStatic
        @JvmOverloads
        fun toast(msg: String, duration: Int = Toast.LENGTH_SHORT) = instance.showToast(duration, msg)

        @JvmStatic
        fun toast(duration: Int, msg: String) = instance.showToast(duration, msg)

        @JvmStatic
        fun showToast(duration: Int, msg: String) = instance.showToast(duration, msg)

        @JvmStatic
        fun myToast(msg: String, duration: Int) = instance.showToast(duration, msg)

        @JvmStatic
        fun shortToast(msg: String) = instance.showToast(Toast.LENGTH_SHORT, msg)
    }

    @JvmName("appSelf") fun getApp(): App = this

    @JvmName("toastSelf") fun toast(message: String) = showToast(Toast.LENGTH_SHORT, message)

    fun showToast(message: String) = showToast(Toast.LENGTH_SHORT, message)

    /**
     * Renamed for the same clash with the companion's static showToast(Int, String);
     * showToast(String) above has no static twin and keeps its name.
     */
    @JvmName("showToastSelf") fun showToast(duration: Int, message: String) = AppLogHelper.showToast(duration, message)


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        startTime = System.currentTimeMillis()
        instance = this
        // install the time-zone rules only once
        if (!ZoneRulesGuard.initialized.getAndSet(true)) {
            ZoneRulesInitializer.setInitializer(AppZoneRulesInitializer(this))
        }
        ThemeStore.accentColor(this)
        // The screens that read the accent through the music ThemeStore (same stored accent_color)
        // get the loaded value too; nothing else fills that copy.
        nian.so.music.helper.ThemeStore.storeAccentColor = ThemeStore.storeAccentColor
        // BigImageView (the image pages) needs its loader before the first one is inflated.
        BigImageViewer.initialize(GlideImageLoader.with(this))

        CrashHandler.getInstance(this)

        // Runs RandomStepScheduler on the background dispatcher in a scope made by createScope,
        // not in any activity's scope.
        CoroutineLauncher.launch(
            CoroutineLauncher.createScope(),
            AppDispatchers.background,
            block = { RandomStepScheduler().run() }
            )

        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())

        registerActivityLifecycleCallbacks(ActivityListener)

    }

    override fun onTerminate() {
        super.onTerminate()
        toast = null
    }


}
