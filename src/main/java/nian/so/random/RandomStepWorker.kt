/*
 * Background WorkManager job that posts a notification for the step returned by queryRandomNotify.
 * It passes the global config's randomDreams to that query as the condition, then looks up the
 * step's dream for the title. On Android O and later it first creates the notification channel if
 * NotificationHelper cannot find it. Tapping the notification opens BigStepContentA with the step
 * id. Today's date is saved through setRandomStepDate once a notification has been built, and the
 * job reports success in every case.
 */
package nian.so.random

import androidx.core.content.ContextCompat
import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import nian.so.App
import nian.so.R
import nian.so.helper.setRandomStepDate
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryGlobalConfig
import nian.so.model.queryRandomNotify
import nian.so.view.BigStepContentA
import org.threeten.bp.LocalDate

class RandomStepWorker(appContext: Context, workerParameters: WorkerParameters) :
    Worker(appContext, workerParameters) {

    override fun doWork(): Result {

        val context = applicationContext

        val notificationManager = NotificationManagerCompat.from(context)

        val globalConfig = NianStore.getInstance().queryGlobalConfig()

        val dreamCond = globalConfig.randomDreams

        val randomNotify = NianStore.getInstance().queryRandomNotify(dreamCond)

        // If no step matches or its dream is not found, nothing is posted and no date is saved,
        // yet the job still returns success.
        if (randomNotify != null) {
            val dream = NianStore.getInstance().queryDreamById(randomNotify.dreamId)

            if (dream != null) {

                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
                val dreamName = dream.name

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                    val nianChannel = NotificationHelper.findChannel(nm)

                    // Channels persist once created, so the build, configure and apply sequence
                    // runs only when no existing channel is found.
                    if (nianChannel == null) {


                        val notificationChannel = NotificationHelper.buildChannel()

                        NotificationHelper.configureChannel(notificationChannel)

                        NotificationChannelHelper.applyDefaults(notificationChannel)


                        nm.createNotificationChannel(notificationChannel)
                    }
                }

                val builder = NotificationCompat.Builder(context, "nian_random_notify")

                val fIntent = Intent(context, BigStepContentA::class.java)

                fIntent.putExtra("stepId", randomNotify.id)

                fIntent.putExtra("come4", "notify")

                fIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)

                // Request code 0 with FLAG_UPDATE_CURRENT means each run reuses one PendingIntent
                // and overwrites its extras with the latest step id.
                val pendingIntent = PendingIntent.getActivity(context, 0, fIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                builder.setContentTitle("$dreamName - ${randomNotify.createAt.timeToLocalDate1000()}")
                builder.setContentText(randomNotify.content)
                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)

                builder.setSmallIcon(R.drawable.notify_small_icon)
                builder.setContentIntent(pendingIntent)
                builder.setAutoCancel(true)

                val notify = builder.build()

                // The date is recorded before the permission check, so it is saved even when
                // Android 13 or later denies POST_NOTIFICATIONS and nothing is shown.
                val nowD = LocalDate.now().toString()

                setRandomStepDate(context, nowD)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.POST_NOTIFICATIONS)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The fixed id 210238 makes each new step replace the previous
                        // notification rather than stack beside it.
                        notificationManager.notify(210238, notify)
                    }
                } else {
                    notificationManager.notify(210238, notify)
                }

            }
        }

        return Result.success()
    }
}
