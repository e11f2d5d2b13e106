/*
 * Builds a dialog that sets or cancels an alarm sending MusicService either ACTION_QUIT or
 * ACTION_PENDING_QUIT. The chosen minutes, the finish-song choice and the alarm time are saved in
 * the default SharedPreferences, and the minutes and choice seed the dialog the next time it
 * opens.
 */
package nian.so.music

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import nian.so.helper.colorButtons
import nian.so.music.helper.LAST_SLEEP_TIMER_VALUE
import nian.so.music.helper.NEXT_SLEEP_TIMER_ELAPSED_REALTIME
import nian.so.music.helper.SLEEP_TIMER_FINISH_SONG
import sa.nian.so.R

/**
 * Stops the music after the chosen minutes, or at the end of the song then in play.
 */
class SleepTimerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val view = layoutInflater.inflate(R.layout.dialog_sleep_timer, null)
        val timerText = view.findViewById<TextView>(R.id.timerText)
        val seek = view.findViewById<SeekBar>(R.id.timerSeek)
        val finishSong = view.findViewById<CheckBox>(R.id.shouldFinishLastSong)

        // The bar holds 0..119 and shows one more, so the timer runs 1 to 120 minutes; the saved
        // default of 30 becomes progress 29.
        seek.max = 119
        seek.progress = prefs.getInt(LAST_SLEEP_TIMER_VALUE, 30) - 1
        timerText.text = "${seek.progress + 1} 分钟"
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                timerText.text = "${progress + 1} 分钟"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // When checked, the alarm sends ACTION_PENDING_QUIT, letting the song in play end before
        // the service quits.
        finishSong.isChecked = prefs.getBoolean(SLEEP_TIMER_FINISH_SONG, false)

        val dialog = AlertDialog.Builder(context, R.style.NianDialogStyle)
            .setTitle("定时停止播放")
            .setView(view)
            .setPositiveButton("开始") { _, _ ->
                val minutes = seek.progress + 1
                // Example: 45 minutes adds 2,700,000 ms to the time since boot, the clock
                // ELAPSED_REALTIME_WAKEUP uses, so the alarm wakes the device and is not moved by
                // wall-clock changes.
                val next = SystemClock.elapsedRealtime() + minutes * 60 * 1000L
                prefs.edit()
                    .putInt(LAST_SLEEP_TIMER_VALUE, minutes)
                    .putLong(NEXT_SLEEP_TIMER_ELAPSED_REALTIME, next)
                    .putBoolean(SLEEP_TIMER_FINISH_SONG, finishSong.isChecked)
                    .apply()
                // Setting again with an equal PendingIntent replaces that earlier alarm.
                alarmManager(context).set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP, next,
                    quitIntent(context, finishSong.isChecked)
                )
            }
            .setNegativeButton("取消定时") { _, _ ->
                alarmManager(context).cancel(quitIntent(context, false))
                // The two intents differ only by action, which makes them distinct PendingIntents,
                // so both are cancelled to clear either kind of timer.
                alarmManager(context).cancel(quitIntent(context, true))
                prefs.edit().remove(NEXT_SLEEP_TIMER_ELAPSED_REALTIME).apply()
            }
            .create()
        return dialog.colorButtons()
    }

    private fun alarmManager(context: Context) =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Request code 0 and no extras: the action alone tells the two kinds apart.
     */
    private fun quitIntent(context: Context, finishSong: Boolean): PendingIntent {
        val intent = Intent(context, MusicService::class.java).setAction(
            if (finishSong) MusicService.ACTION_PENDING_QUIT else MusicService.ACTION_QUIT
        )
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }
}
