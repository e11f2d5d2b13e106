/*
 * Checks that app start enqueues the unique work "nian_random_step". It then runs RandomStepWorker
 * directly and checks the notification it posts from the only stored step. Worker parameters are
 * built by hand so that doWork can be called synchronously outside WorkManager's scheduling.
 */
package nian.so.random

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.common.util.concurrent.SettableFuture
import java.util.UUID
import java.util.concurrent.Executors
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class RandomStepWorkerTest {

    @Test
    fun appStartSchedulesTheDailyStepWhoseWorkerPostsARandomStep() {
        val app = RuntimeEnvironment.getApplication()
        // The notification permission is granted up front so the worker's post can be found
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The app's start waits two seconds, then schedules the daily random step on a store that is open.
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk"; id = 4L })
        store.insertStep(Step().apply { dreamId = 4L; type = 0; createAt = 1L; content = "an old step" })
        val workManager = WorkManager.getInstance(app)
        // Polls until the delayed start has enqueued the unique work.
        waitFor { workManager.getWorkInfosForUniqueWork("nian_random_step").get().isNotEmpty() }
        assertTrue(workManager.getWorkInfosForUniqueWork("nian_random_step").get().isNotEmpty())

        // What WorkManager runs once a day.
        val executor = Executors.newSingleThreadExecutor()
        // Builds parameters with a fresh id, empty input, no tags and run attempt 0 on a
        // single-thread executor. The progress and foreground updaters return futures that never
        // complete.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() }
        )
        // doWork runs on the test thread and must report success.
        assertEquals(ListenableWorker.Result.success(), RandomStepWorker(app, params).doWork())

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification is looked up with a null tag and id 210238.
        val shown = manager.getNotification(null, 210238)
        assertEquals("an old step", shown.extras.getCharSequence("android.text").toString())
        // The title starts with the dream's name followed by " - ". The text is the content of the
        // one stored step.
        assertTrue(shown.extras.getString("android.title")!!.startsWith("walk - "))
    }
}
