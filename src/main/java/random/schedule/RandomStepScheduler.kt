package random.schedule

import app.habit.ui.RequestLauncher
import app.util2.AppLogHelper
import java.util.concurrent.TimeUnit
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.delay
import nian.so.helper.getRandomStepDate
import nian.so.model.NianStore
import nian.so.random.RandomStepWorker
import org.threeten.bp.LocalDate

class RandomStepScheduler {

    suspend fun run() {
        // Waits 2000 ms before reading the store, suspending without blocking the thread.
        delay(1000 * 2)
        val file = NianStore.getInstance().isNullFile
        // Nothing is launched or scheduled when the store reports isNullFile.
        if (!file) {
            RequestLauncher.launchRequests()
            val randomStepDate = getRandomStepDate(AppLogHelper.getApp())
            // A request is built only when no step date is stored or it is not today.
            // LocalDate.parse throws on a non-blank string that is not ISO yyyy-MM-dd.
            val request =
                if (randomStepDate.isBlank() || LocalDate.parse(randomStepDate) != LocalDate.now()) {
                    // One random step a day: a 24 h periodic request with no extra constraints.
                    // 24 h is well above WorkManager's 15 min floor for interval and flex.
                    PeriodicWorkRequest.Builder(RandomStepWorker::class.java, 24L, TimeUnit.HOURS)
                        .setConstraints(Constraints.Builder().build())
                        .build()
                } else {
                    null
                }
            // When the stored date is today, no work is queued on this run.
            if (request != null) {
                // KEEP leaves an already queued daily request as it is.
                WorkManager.getInstance(AppLogHelper.getApp())
                    .enqueueUniquePeriodicWork("nian_random_step", ExistingPeriodicWorkPolicy.KEEP, request)
            }
        }

    }
}
