package nian.so.music

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

/**
 * The screens' handle on MusicService: binds it and forwards each command while it is bound.
 */
object MusicPlayerRemote {

    var musicService: MusicService? = null
        private set

    class ServiceToken(val context: Context, val connection: ServiceConnection)

    /**
     * Starts the service, so that it plays on once the screen is gone, and binds it.
     */
    fun bindToService(context: Context, callback: ServiceConnection): ServiceToken? {
        val intent = Intent(context, MusicService::class.java)
        context.startService(intent)
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                musicService = (service as MusicService.LocalBinder).service
                callback.onServiceConnected(name, service)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                callback.onServiceDisconnected(name)
                musicService = null
            }
        }
        return if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            ServiceToken(context, connection)
        } else {
            null
        }
    }

    fun unbindFromService(token: ServiceToken?) {
        if (token == null) return
        token.context.unbindService(token.connection)
        musicService = null
    }

    val isPlaying: Boolean
        get() = musicService?.isPlaying ?: false

    val playingSong: Song?
        get() = musicService?.currentSong

    /** Whether song is the one the service holds now. */
    fun currentSong(song: Song): Boolean = playingSong?.id == song.id

    val repeatMode: Int
        get() = musicService?.repeatMode ?: MusicService.REPEAT_MODE_NONE

    val shuffleMode: Int
        get() = musicService?.shuffleMode ?: MusicService.SHUFFLE_MODE_NONE

    val songProgressMillis: Int
        get() = musicService?.songProgressMillis ?: -1

    val songDurationMillis: Int
        get() = musicService?.songDurationMillis ?: -1

    fun seekTo(millis: Int) {
        musicService?.seek(millis)
    }

    fun openQueue(queue: List<Song>, startPosition: Int, startPlaying: Boolean) {
        musicService?.openQueue(queue, startPosition, startPlaying)
    }

    fun pauseSong() {
        musicService?.pause()
    }

    fun resumePlaying() {
        musicService?.play()
    }

    fun playNextSong() {
        musicService?.playNextSong(true)
    }

    /** Back to the start of the song, or to the song before when it has just begun. */
    fun back() {
        musicService?.back()
    }

    fun cycleRepeatMode() {
        musicService?.cycleRepeatMode()
    }

    fun toggleShuffleMode() {
        musicService?.toggleShuffleMode()
    }
}
