/*
 * Handles habit reminder broadcasts. An ACTION_SHOW_REMINDER intent with a nonzero dreamId starts
 * ScheduleReminderTask on the IO dispatcher, and ACTION_BOOT_COMPLETED calls
 * RequestLauncher.launchRequests. Intents with no action, or with no dreamId outside boot, return
 * early.
 */
package nian.so.habit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import logging.LoggerHolder

import app.habit.ui.RequestLauncher
import app.habit.ui.ScheduleReminderTask

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == null) {
            return
        }
        val dreamId = intent.getLongExtra("dreamId", 0L)
        // Both the reminderTime and debug extras pass to the task unchanged, with 0 and false when
        // absent.
        val reminderTime = intent.getLongExtra("reminderTime", 0L)
        val debug = intent.getBooleanExtra("debug", false)
        // A missing dreamId reads as 0. This check runs before the action switch and lets a
        // boot broadcast, which carries no dreamId, pass through.
        if (dreamId == 0L && intent.action != Intent.ACTION_BOOT_COMPLETED) {
            return
        }
        // The catch covers only what throws while launching or in launchRequests; failures inside
        // the coroutine are not caught here.
        try {
            when (intent.action) {
                ACTION_SHOW_REMINDER -> {

                    // onReceive returns before the task finishes, because GlobalScope is not tied
                    // to the broadcast.
                    GlobalScope.launch(Dispatchers.IO) {
                        ScheduleReminderTask(
                            dreamId,
                            reminderTime,
                            debug,
                            this@ReminderReceiver
                        ).run()
                    }
                }

                Intent.ACTION_BOOT_COMPLETED -> {
                    RequestLauncher.launchRequests()
                }

            }
        } catch (e: RuntimeException) {
            LoggerHolder.logger.logInfo(e)
        }
    }

    companion object {
        const val REQUEST_CODE = 0
        const val ACTION_SHOW_REMINDER = "nian.so.habit.ACTION_SHOW_REMINDER"
    }
}
