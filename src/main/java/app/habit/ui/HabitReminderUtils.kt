/*
 * Stateless helpers for habit dreams. They parse a dream's menu and a step's content from JSON and
 * build and schedule a per-dream reminder broadcast. They also open the note sheet for one
 * check-in.
 */
package app.habit.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.habit.HabitAddInfoDialog
import nian.so.helper.ThemeStore
import androidx.fragment.app.FragmentActivity
import org.threeten.bp.LocalDate
import nian.so.habit.ReminderReceiver
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.toMilliseconds
import nian.so.model.Dream
import org.threeten.bp.LocalDateTime
import kotlin.math.pow

object HabitReminderUtils {
    fun parseMenu(sExt2: String?): DreamMenu {
        if (sExt2.isNullOrBlank()) {
            return DreamMenu()
        }
        // A menu stored as a quoted JSON string is unwrapped first: escaped quotes become plain
        // ones and the first and last characters are dropped. For example, `"{\"x\":1}"` becomes
        // `{"x":1}`.
        val menuStr = if (sExt2.startsWith("\"")) {
            val str = sExt2.replace("\\\"", "\"")
            str.substring(1, str.length-1)
        } else {
            sExt2
        }

        // Malformed JSON makes Gson throw, and the exception reaches the caller.
        return GsonHelper.getInstance().fromJson(menuStr, DreamMenu::class.java)
    }

    fun parseStepContent(content: String): StepHabitContent {
        return GsonHelper.getInstance().fromJson(content, StepHabitContent::class.java)
    }

    fun createReminderIntent(
        context: App,
        dream: Dream,
        reminderTime: LocalDateTime,
        debug: Boolean
    ): PendingIntent {
        // The request code is the dream id reduced modulo `Integer.MAX_VALUE` to fit an Int; for
        // example, id 2147483648 gives 1. The same dream always gets the same code, so
        // `FLAG_UPDATE_CURRENT` updates the extras of its existing PendingIntent rather than
        // adding another.
        val reminderId = (dream.getId() % Integer.MAX_VALUE).toInt()
        val intent = Intent(context, ReminderReceiver::class.java)
        intent.action = "nian.so.habit.ACTION_SHOW_REMINDER"
        intent.putExtra("reminderTime", reminderTime.toMilliseconds())
        intent.putExtra("dreamId", dream.id)
        intent.putExtra("debug", debug)
        return PendingIntent.getBroadcast(
            context,
            reminderId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun scheduleAlarm(context: App, triggerAtMillis: Long, pendingIntent: PendingIntent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // A trigger time already in the past is dropped without scheduling anything.
        if (triggerAtMillis < System.currentTimeMillis()) {
            return
        }
        // On Android 12 and later, without permission to schedule exact alarms, the method returns
        // without scheduling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            return
        }
        // `RTC_WAKEUP` with `setExactAndAllowWhileIdle` fires at wall-clock time and wakes the
        // device even in Doze.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
    }

    /**
     * Equals 0.5^(1/13), about 0.948, so applying it 13 times halves a value.
     */
    val MONTH_DECAY_FACTOR = 0.5.pow(1.0 / 13.0)
    const val DAYS_PER_WEEK = 0

    /** Opens the note sheet of one check-in. */
    fun showHabitAddInfoDialog(
        activity: FragmentActivity,
        day: LocalDate,
        stepId: Long,
        lineSpace: Double,
        needShowList: Boolean = false,
        color: Int = ThemeStore.storeAccentColor
    ) = HabitAddInfoDialog.instance(activity, day, stepId, lineSpace, needShowList, color)
}
