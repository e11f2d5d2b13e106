/*
 * Registers the fragment as a service event listener with its MusicActivity host when attached and
 * removes it when detached. Every handler defaults to empty, so subclasses override only the
 * events they care about.
 */
package nian.so.music

import android.content.Context
import nian.so.view.BaseDefaultFragment

/**
 * A fragment of MusicActivity that hears of the service's events while it is attached.
 */
open class AbsMusicServiceFragment : BaseDefaultFragment(), IMusicServiceEventListener {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? MusicActivity)?.addMusicServiceEventListener(this)
    }

    override fun onDetach() {
        (activity as? MusicActivity)?.removeMusicServiceEventListener(this)
        super.onDetach()
    }

    override fun onServiceConnected() {}
    override fun onServiceDisconnected() {}
    override fun onQueueChanged() {}
    override fun onPlayingMetaChanged() {}
    override fun onPlayStateChanged() {}
    override fun onRepeatModeChanged() {}
    override fun onShuffleModeChanged() {}
    override fun onMediaStoreChanged() {}
}
