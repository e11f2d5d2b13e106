/*
 * Singleton click listener that forwards each click to MusicPlayerRemote.cycleRepeatMode.
 */
package nian.so.music

import android.view.View

internal object CycleRepeatClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        MusicPlayerRemote.cycleRepeatMode()
    }
}
