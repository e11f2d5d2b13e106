/*
 * Plays audio with two MediaPlayer objects: the current player, and an optional next one prepared
 * ahead and chained with setNextMediaPlayer so the platform starts it when the current track ends.
 * start, pause, seek, duration and position do nothing until setDataSource succeeds, and
 * isInitialized records that success. setNextDataSource only chains a next player under the same
 * condition. onCompletion and onError swap or replace the current player and tell the callbacks
 * whether playback moved to the next track or ended.
 */
package nian.so.music

import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * Playback on android.media.MediaPlayer; a next path is prepared on a second player and handed on
 * without a gap.
 */
class MultiPlayer : Playback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private var player = MediaPlayer()
    private var nextPlayer: MediaPlayer? = null
    private var callbacks: Playback.PlaybackCallbacks? = null

    override var isInitialized = false
        private set

    override val isPlaying: Boolean
        get() = isInitialized && player.isPlaying

    override val audioSessionId: Int
        get() = player.audioSessionId

    /**
     * prepare() is synchronous, so this blocks until the source is ready. Any failure is returned
     * as false rather than thrown, and the listeners are set only when preparation succeeds.
     */
    private fun prepare(mp: MediaPlayer, path: String): Boolean {
        return try {
            mp.reset()
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mp.setDataSource(path)
            mp.prepare()
            mp.setOnCompletionListener(this)
            mp.setOnErrorListener(this)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun setDataSource(path: String): Boolean {
        // Any queued next player is dropped first because it was chained to the old source.
        setNextDataSource(null)
        isInitialized = prepare(player, path)
        return isInitialized
    }

    override fun setNextDataSource(path: String?) {
        player.setNextMediaPlayer(null)
        nextPlayer?.release()
        nextPlayer = null
        // A null path only clears the chain. A next track is chained only while the current player
        // is prepared.
        if (path == null || !isInitialized) return
        val next = MediaPlayer()
        next.audioSessionId = player.audioSessionId
        if (prepare(next, path)) {
            nextPlayer = next
            player.setNextMediaPlayer(next)
        } else {
            next.release()
        }
    }

    override fun setCallbacks(callbacks: Playback.PlaybackCallbacks) {
        this.callbacks = callbacks
    }

    override fun start(): Boolean {
        if (!isInitialized) return false
        player.start()
        return true
    }

    override fun stop() {
        player.reset()
        isInitialized = false
    }

    override fun release() {
        stop()
        player.release()
        nextPlayer?.release()
        nextPlayer = null
    }

    override fun pause(): Boolean {
        if (!isInitialized) return false
        player.pause()
        return true
    }

    /**
     * -1 means there is no prepared source, for example after stop or a failed setDataSource.
     */
    override fun duration(): Int = if (isInitialized) player.duration else -1

    override fun position(): Int = if (isInitialized) player.currentPosition else -1

    override fun seek(whereto: Int): Int {
        if (!isInitialized) return -1
        player.seekTo(whereto)
        return whereto
    }

    override fun setVolume(vol: Float): Boolean {
        player.setVolume(vol, vol)
        return true
    }

    override fun setAudioSessionId(sessionId: Int): Boolean {
        return try {
            player.audioSessionId = sessionId
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        val next = nextPlayer
        // If the platform has already moved on to the chained player, the old player is released
        // and the next one becomes current. Otherwise playback has really ended.
        if (mp === player && next != null) {
            player.release()
            player = next
            nextPlayer = null
            callbacks?.onTrackWentToNext()
        } else {
            callbacks?.onTrackEnded()
        }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // An error from the queued next player only drops the chain, and the current track keeps
        // playing.
        if (mp !== player) {
            if (mp === nextPlayer) {
                player.setNextMediaPlayer(null)
                mp.release()
                nextPlayer = null
            }
            return true
        }
        // A failed current player is replaced by a fresh, unprepared one, so a later setDataSource
        // has a usable player to prepare.
        isInitialized = false
        player.release()
        player = MediaPlayer()
        callbacks?.onTrackEnded()
        // Handled: the service has heard of the end, so no completion call may follow.
        return true
    }
}
