package app.clock.edit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import nian.so.clock.ACTION_SCREEN_OFF
import nian.so.clock.ACTION_SCREEN_ON
import nian.so.clock.ACTION_USER_PRESENT
import nian.so.event.ScreenEvent
import org.greenrobot.eventbus.EventBus

/**
 * Passes the screen broadcasts that ClockService registers for on as ScreenEvents, so the timer
 * pauses its ticks while the screen is off.
 */
class Listener : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = when (intent.action) {
            Intent.ACTION_SCREEN_ON -> ACTION_SCREEN_ON
            Intent.ACTION_SCREEN_OFF -> ACTION_SCREEN_OFF
            Intent.ACTION_USER_PRESENT -> ACTION_USER_PRESENT
            else -> return
        }
        EventBus.getDefault().post(ScreenEvent(action))
    }
}
