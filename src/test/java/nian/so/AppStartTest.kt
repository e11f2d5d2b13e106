/*
 * Checks the app's start-up wiring under Robolectric: the App instance, time-zone rules, accent
 * colour and crash handler. It also covers the path from a crash to the crash page, the periodic
 * random-step work, the activity stack kept by ActivityListener, and the manifest's permissions
 * and foreground service types. Several tests read state the application set up when Robolectric
 * created it, including what TestApp keeps.
 */
package nian.so

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import nian.so.helper.ActivityListener
import nian.so.helper.CrashHandler
import nian.so.helper.DreamActivity
import nian.so.helper.ThemeStore
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamStepsA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import random.schedule.RandomStepScheduler
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startSetsInstanceZoneRulesAccentAndCrashHandler() {
        val app = RuntimeEnvironment.getApplication()
        // The application Robolectric builds must be an App, and App.instance must be that same
        // object.
        assertTrue(app is App)
        assertSame(app, App.instance)
        // The zone rules come from the installed initializer.
        assertEquals("Asia/Shanghai", ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).zone.id)
        // The stored accent colour must equal pink_primary as resolved for this application.
        assertEquals(ContextCompat.getColor(app, R.color.pink_primary), ThemeStore.storeAccentColor)
        assertTrue(TestApp.crashHandler is CrashHandler)
    }

    @Test
    fun aCrashOpensTheCrashPageWithTheLog() {
        val app = RuntimeEnvironment.getApplication()
        // getInstance must return the same handler TestApp holds, so the crash path below is the
        // installed one.
        val handler = CrashHandler.getInstance(app)
        assertSame(handler, TestApp.crashHandler)
        // uncaughtException ends the process after this step; the step itself is what a crash runs.
        CrashHandler::class.java.getDeclaredMethod("handleException", Throwable::class.java)
            .apply { isAccessible = true }.invoke(handler, IllegalStateException("boom"))
        // The crash page is started from the application context, so its intent is read from the
        // application's shadow.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ToolsCenterActivity::class.java.name, started.component?.className)
        assertEquals("crash", started.getStringExtra("tag"))

        val page = Robolectric.buildActivity(ToolsCenterActivity::class.java, started).setupLoaded().get()
        val log = page.findViewById<TextView>(R.id.content).text.toString()
        // The log is passed as the assert message so a failure prints it. It must contain the
        // exception's message and class name.
        assertTrue(log, log.contains("Message: boom"))
        assertTrue(log, log.contains("java.lang.IllegalStateException"))
    }

    @Test
    fun randomStepSchedulerQueuesTheDailyRandomStep() {
        freshStore()
        // run is called inside runBlocking, which returns only when run has completed.
        runBlocking { RandomStepScheduler().run() }
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork("nian_random_step").get()
        // Queued once as a periodic request (it may already be running).
        assertEquals(1, work.size)
        // Any state except a finished one is accepted.
        assertFalse(work[0].state.isFinished)
    }

    @Test
    fun theResumedDreamScreenIsTheTopDream() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        // The stack lives as long as the process, so screens of earlier tests may still lie under this one.
        val before = ActivityListener.queryTop()
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsA::class.java).putExtra("dreamId", 1L)
        val controller = Robolectric.buildActivity(DreamStepsA::class.java, intent).setupLoaded()
        // While DreamStepsA is resumed on dreamId 1, the top must be DreamActivity("normal", 1).
        assertEquals(DreamActivity("normal", 1L), ActivityListener.queryTop())
        controller.pause()
        // After the pause the top must go back to the value saved before the screen opened.
        assertEquals(before, ActivityListener.queryTop())
    }

    @Test
    fun theManifestDeclaresWhatTheCodeAsksForAndTheForegroundServicesTypes() {
        val app = RuntimeEnvironment.getApplication()
        val pm = app.packageManager
        // requestedPermissions holds the uses-permission names of the app's manifest as
        // Robolectric loads it.
        val declared = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toSet()
        val p = "android.permission."
        val asked = listOf("POST_NOTIFICATIONS", "MANAGE_EXTERNAL_STORAGE", "READ_MEDIA_IMAGES", "READ_MEDIA_VIDEO",
            "READ_MEDIA_AUDIO", "NFC", "FOREGROUND_SERVICE", "SCHEDULE_EXACT_ALARM", "SYSTEM_ALERT_WINDOW", "VIBRATE",
            "WAKE_LOCK", "RECORD_AUDIO", "FOREGROUND_SERVICE_MICROPHONE", "FOREGROUND_SERVICE_SPECIAL_USE")
        // Comparing the missing names against an empty list makes a failure print exactly which
        // permissions are absent.
        assertEquals(emptyList<String>(), asked.map { p + it }.filterNot { it in declared })
        // Reads the foregroundServiceType declared for service class c.
        fun type(c: Class<*>) = pm.getServiceInfo(ComponentName(app, c), 0).foregroundServiceType
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, type(nian.so.audio.AudioRecordService::class.java))
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, type(nian.so.clock.ClockService::class.java))
    }
}
