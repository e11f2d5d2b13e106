/*
 * Toggles playback on click: it pauses when MusicPlayerRemote reports playing and resumes
 * otherwise.
 */
package nian.so.music

import android.view.View

class PlayPauseButtonOnClickHandler : View.OnClickListener {
    override fun onClick(v: View) {
        if (MusicPlayerRemote.isPlaying) {
            MusicPlayerRemote.pauseSong()
        } else {
            MusicPlayerRemote.resumePlaying()
        }
    }
}
