/*
 * Schedules RandomStepWorker to run every 24 hours, and only while charging, unless randomStepDate
 * already holds today's date. perWork makes that check and builds the request. doWork enqueues the
 * request as the unique work "nian_random_step".
 */
package nian.so.random

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import nian.so.App
import nian.so.helper.randomStepDate

import org.threeten.bp.LocalDate

class RandomStepManager {
    private fun perWork(): PeriodicWorkRequest? {
        val randomStepDate = App.get().randomStepDate
        // Only schedule when no random step has been shown today
        return if (randomStepDate.isBlank() || LocalDate.parse(randomStepDate) != LocalDate.now()) {
            val constraints = Constraints.Builder()
                .setRequiresCharging(true)
                .build()
            PeriodicWorkRequestBuilder<RandomStepWorker>(24, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()
        } else {
            null
        }
    }

    fun doWork() {
        perWork()?.let { work ->
            WorkManager.getInstance(App.get())
                .enqueueUniquePeriodicWork("nian_random_step", ExistingPeriodicWorkPolicy.REPLACE, work)
        }
    }
}
