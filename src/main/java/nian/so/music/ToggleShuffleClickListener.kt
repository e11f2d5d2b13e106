/*
 * Singleton click listener that forwards each click to MusicPlayerRemote.toggleShuffleMode.
 */
package nian.so.music

import android.view.View

internal object ToggleShuffleClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        MusicPlayerRemote.toggleShuffleMode()
    }
}
