/*
 * Habit helpers that parse step content and dream menus from JSON with Gson, pick a menu colour,
 * and compute an exponentially smoothed habit score. They also build and schedule exact-alarm
 * broadcast PendingIntents for habit and countdown reminders. Each PendingIntent builder derives
 * its request code from an ID, so rebuilding for the same dream or first step updates that one
 * intent. schedule then fires it even in Doze on API 23 and later.
 */
package nian.so.habit

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import nian.so.helper.GsonHelper
import nian.so.helper.getStrColor
import nian.so.helper.toMilliseconds
import nian.so.model.Dream
import nian.so.music.helper.ThemeStore
import org.threeten.bp.LocalDateTime
import kotlin.math.pow

fun String.getHabitContent(): StepHabitContent {
    return GsonHelper.instance.fromJson(this, StepHabitContent::class.java)
}

fun DreamMenu?.queryColor(): Int {
    return if (this == null || this.color.isBlank()) {
        ThemeStore.storeAccentColor
    } else {
        this.color.getStrColor()
    }
}

fun String?.getDreamMenu(): DreamMenu {
    if (this == null || this.isBlank()) {
        return DreamMenu()
    }

    var tmpString = this;

    // Unescape the quotes, then get rid of double quotes at the beginning and end of the string.
    if (this.startsWith("\"")) {
        val unescaped = this.replace("\\\"", "\"")
        // This assumes the string also ends with a quote, since the last character is dropped
        // unchecked.
        tmpString = unescaped.subSequence(1, unescaped.length - 1).toString();
    }

    return GsonHelper.instance.fromJson(tmpString, DreamMenu::class.java)
}

const val HabitDayTypeHead = 1;
const val HabitDayTypeDay = 2;

/**
 * This is about 0.9481, so an old checkmark's weight halves after 13 updates.
 */
val defaultMultiplier = 0.5.pow(1 / 13.0)

/**
 * Exponentially smoothed score: the previous score decays by a multiplier derived from the frequency.
 */
fun habitScore(
    frequency: Double = 1.0,
    previousScore: Double,
    checkmarkValue: Double
): Double {
    val multiplier = if (frequency >= 1.0) {
        defaultMultiplier
    } else {
        // A lower frequency decays more slowly, for example 0.5 gives 0.5^(0.5/13), about 0.9737.
        0.5.pow(frequency / 13.0)
    }
    // With previous 0.5, checkmark 1 and the default multiplier, the result is 0.474 + 0.052,
    // about 0.526.
    return previousScore * multiplier + checkmarkValue * (1 - multiplier)
}

fun Context.schedule(timestamp: Long, intent: PendingIntent) {
    val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // Times already past are dropped silently, so no alarm is set.
    if (timestamp < System.currentTimeMillis()) {
        return;
    }
    if (Build.VERSION.SDK_INT >= 23) {
        // Wakes up the device in Doze Mode
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, intent)
    } else {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timestamp, intent)
    }
}

fun Context.getReminderOfHabitPendingIntent(
    dream: Dream,
    reminderTime: LocalDateTime,
    debug: Boolean = false
): PendingIntent {
    // The modulo fits the Long id into an Int, so the same dream always maps to the same code and
    // FLAG_UPDATE_CURRENT replaces the earlier extras.
    val requestCode = (dream.getId() % Int.MAX_VALUE).toInt()
    val intent = Intent(this, ReminderReceiver::class.java)
    intent.action = ReminderReceiver.ACTION_SHOW_REMINDER
    intent.putExtra("reminderTime", reminderTime.toMilliseconds())
    intent.putExtra("dreamId", dream.id)
    intent.putExtra("debug", debug)
    val pendingIntent =
        PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    return pendingIntent
}

fun Context.getReminderOfCountDownPendingIntent(
    stepIds: List<Long>,
    reminderTime: LocalDateTime,
): PendingIntent {
    // Only the first id sets the code, so stepIds must be non-empty.
    val requestCode = (stepIds[0] % Int.MAX_VALUE).toInt()
    val intent = Intent(this, ReminderReceiverOfCountDown::class.java)
    intent.action = ReminderReceiverOfCountDown.ACTION_SHOW_REMINDER_COUNT_DOWN
    intent.putExtra("reminderTime", reminderTime.toMilliseconds())
    intent.putExtra("stepId", stepIds.toLongArray())
    val pendingIntent =
        PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    return pendingIntent
}
