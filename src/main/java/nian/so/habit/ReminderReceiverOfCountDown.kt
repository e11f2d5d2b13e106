/*
 * Handles count-down reminder broadcasts: an ACTION_SHOW_REMINDER_COUNT_DOWN intent with a
 * non-empty stepId long array starts CountDownNotifier for those ids on the IO dispatcher, and
 * anything else is ignored.
 */
package nian.so.habit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import logging.LoggerHolder

import app.habit.ui.CountDownNotifier

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ReminderReceiverOfCountDown : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == null) {
            return
        }
        // A missing array becomes empty, which the check below turns into an early return.
        val stepIds: LongArray = intent.getLongArrayExtra("stepId") ?: longArrayOf()
        val reminderTime = intent.getLongExtra("reminderTime", 0L)
        if (stepIds.isEmpty()) {
            return
        }
        try {
            when (intent.action) {
                ACTION_SHOW_REMINDER_COUNT_DOWN -> {
                    // The notifier runs in GlobalScope after onReceive returns, so the surrounding
                    // try catches only launch failures.
                    GlobalScope.launch(Dispatchers.IO) {
                        CountDownNotifier(
                            stepIds,
                            this@ReminderReceiverOfCountDown
                        ).run()
                    }
                }
            }
        } catch (e: RuntimeException) {
            LoggerHolder.logger.logInfo(e)
        }
    }

    companion object {
        const val REQUEST_CODE = 0
        const val ACTION_SHOW_REMINDER_COUNT_DOWN = "nian.so.habit.ACTION_SHOW_REMINDER_COUNT_DOWN"
    }
}
