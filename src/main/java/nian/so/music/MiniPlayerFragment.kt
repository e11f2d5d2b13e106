/*
 * Shows the title of the song MusicPlayerRemote reports as playing, plus a play/pause button that
 * mirrors its play state. Views are bound and filled once in onViewCreated. After that, the
 * service events inherited from AbsMusicServiceFragment keep them current.
 */
package nian.so.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import me.zhanghai.android.materialplaypausedrawable.MaterialPlayPauseButton
import me.zhanghai.android.materialplaypausedrawable.MaterialPlayPauseDrawable
import sa.nian.so.R

/**
 * The collapsed player bar: the song in play and a play/pause button.
 */
class MiniPlayerFragment : AbsMusicServiceFragment() {

    private lateinit var title: TextView
    private lateinit var playPause: MaterialPlayPauseButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mini_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(R.id.miniPlayerTitle)
        playPause = view.findViewById(R.id.miniPlayerPlayPauseButton)
        playPause.setOnClickListener(PlayPauseButtonOnClickHandler())
        // Filling the views right away covers any song or state change that happened before the
        // view existed.
        updateSong()
        updatePlayPause()
    }

    private fun updateSong() {
        // When nothing is playing, the title is left empty.
        title.text = MusicPlayerRemote.playingSong?.title ?: ""
    }

    private fun updatePlayPause() {
        playPause.state = if (MusicPlayerRemote.isPlaying) {
            MaterialPlayPauseDrawable.State.Pause
        } else {
            MaterialPlayPauseDrawable.State.Play
        }
    }

    override fun onServiceConnected() {
        // Events can arrive while the fragment is attached but has no view. Touching the lateinit
        // views before onViewCreated would throw, so the update is skipped.
        if (view == null) return
        updateSong()
        updatePlayPause()
    }

    override fun onPlayingMetaChanged() {
        if (view != null) updateSong()
    }

    override fun onPlayStateChanged() {
        if (view != null) updatePlayPause()
    }
}
