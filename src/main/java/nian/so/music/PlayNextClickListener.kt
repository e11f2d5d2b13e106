/*
 * Singleton click listener that forwards each click to MusicPlayerRemote.playNextSong.
 */
package nian.so.music

import android.view.View

internal object PlayNextClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        MusicPlayerRemote.playNextSong()
    }
}
