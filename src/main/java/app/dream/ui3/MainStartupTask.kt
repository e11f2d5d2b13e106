/*
 * Runs the main activity's startup work in order: two store cleanup deletions, an optional restart
 * of NianService with the saved notify settings, a rebuild of the shared MonthCache, dream data
 * loading, reply-count and refresh coroutines, a beta check, and, on API 26+, removal of a fixed
 * list of notification channels.
 */
package app.dream.ui3

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import app.adapter.MonthCache
import app.reply.launchReplyCountsCoroutine
import app.reply.ReplyCountCache
import app.util2.AppLogHelper
import nian.so.helper.AppHelpers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nian.so.helper.DreamStore
import nian.so.helper.checkBetaUser
import nian.so.helper.getUserAppIcon
import nian.so.helper.getUserNotifyContent
import nian.so.helper.getUserNotifyCopyDreamId
import nian.so.helper.getUserNotifyDreamId
import nian.so.helper.getUserNotifyTitle
import nian.so.model.NianStore
import nian.so.model.deleteBoxAutoDelete
import nian.so.model.deleteStepErrorExt1
import nian.so.view.MainA
import nian.so.view.NianService
import org.threeten.bp.YearMonth

class MainStartupTask(private val mainActivity: MainA) {

    fun run() {
        NianStore.getInstance().deleteBoxAutoDelete()
        NianStore.getInstance().deleteStepErrorExt1()
        // Notify settings are reloaded into MainA, and the service restarted, only when
        // needsRefresh is set; otherwise those fields keep their previous values.
        if (mainActivity.needsRefresh) {
            mainActivity.dayText = getUserNotifyTitle(mainActivity)
            mainActivity.monthText = getUserNotifyContent(mainActivity)
            mainActivity.startTime = getUserNotifyDreamId(mainActivity)
            mainActivity.pendingTime = getUserNotifyCopyDreamId(mainActivity)
            mainActivity.weekText = getUserAppIcon(mainActivity)
            mainActivity.yearText = getUserAppIcon(mainActivity)
            val serviceIntent = Intent(mainActivity, NianService::class.java)
            serviceIntent.putExtra("title", mainActivity.dayText)
            serviceIntent.putExtra("content", mainActivity.monthText)
            serviceIntent.putExtra("dreamId", mainActivity.startTime)
            serviceIntent.putExtra("appIcon", mainActivity.weekText)
            serviceIntent.putExtra("copyDreamId", mainActivity.pendingTime)
            serviceIntent.putExtra("copyAppIcon", mainActivity.yearText)
            try {
                // API 26 and later need startForegroundService here. Any exception from starting
                // the service is logged, and the rest of startup still runs.
                if (Build.VERSION.SDK_INT >= 26) {
                    mainActivity.startForegroundService(serviceIntent)
                } else {
                    mainActivity.startService(serviceIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogHelper.logInfo(e)
            }
        }

        // month
        val cd = MonthCache.names
        val curMonth = YearMonth.now()

        // Clearing first keeps a repeated run from appending duplicate months.
        MonthCache.months.clear()

        // Appends the 60 past months oldest first. The next loop adds the current month at i = 0
        // and then 60 future ones, so months holds 121 consecutive entries with the current month
        // at index 60.
        for (i in (1..60).reversed()) {
            val ym = curMonth.minusMonths(i.toLong())
            AppHelpers.fillMonthDays(ym, MonthCache.monthDays)
            MonthCache.months.add(ym)
        }
        AppHelpers.fillMonthDays(curMonth, MonthCache.monthDays)
        for (i in 0..60) {
            val ym = curMonth.plusMonths(i.toLong())
            AppHelpers.fillMonthDays(ym, MonthCache.monthDays)
            MonthCache.months.add(ym)
        }

        DreamStore.iniData(mainActivity)

        ReplyCountCache.cache
        // This coroutine uses a new MainScope that is not tied to the activity, while the refresh
        // job below runs in mainActivity's own scope.
        MainScope().launch {
            launchReplyCountsCoroutine()
        }

        try {
            // The catch only covers starting the coroutine; an exception thrown inside
            // MainRefreshJob is not caught by it.
            mainActivity.launch {
                MainRefreshJob(mainActivity).run()
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }

        checkBetaUser()

        val notificationManager =
            mainActivity.baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= 26) {
            for (channelId in arrayListOf(
                "nian_card_capture", "nian", "nian_habit_reminder", "nian_countdown_reminder",
                "nian_widget", "nian_clock", "nian_random", "nian_music"
            )) {
                // Each listed channel is deleted only when it currently exists.
                val channelObj = notificationManager.getNotificationChannel(channelId)
                if (channelObj != null) {
                    notificationManager.deleteNotificationChannel(channelId)
                }
            }
        }
    }
}
