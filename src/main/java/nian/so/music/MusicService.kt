/*
 * Runs playback as a started and bound service: MusicPlayerRemote calls its methods through
 * LocalBinder, and each change goes out as an app-only broadcast for the player screens. State
 * lives in the two queue lists, position and the two modes. Each command edits that state, opens
 * the song at position through playback, then broadcasts. The player reports song ends through the
 * PlaybackCallbacks methods, which pick the next song by repeat mode, or quit when a pending quit
 * was set.
 */
package nian.so.music

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import nian.so.music.history.MusicHistoryStore

/**
 * Plays the queue that MusicActivity opens, and broadcasts each change of song, state, queue and
 * mode to the screens. The sleep timer sends ACTION_QUIT, or ACTION_PENDING_QUIT to stop once the
 * song in play ends.
 */
class MusicService : Service(), Playback.PlaybackCallbacks {

    inner class LocalBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }

    private val binder = LocalBinder()
    /**
     * Set in onCreate, so every method below relies on onCreate having run first.
     */
    private lateinit var playback: Playback

    /**
     * The queue in the order it was opened, kept so that turning shuffle off can restore it.
     */
    private var originalQueue: List<Song> = emptyList()
    var playingQueue: List<Song> = emptyList()
        private set
    var position = -1
        private set
    var repeatMode = REPEAT_MODE_NONE
        private set
    var shuffleMode = SHUFFLE_MODE_NONE
        private set
    /**
     * Set by ACTION_PENDING_QUIT; the next song end or switch then quits instead of moving on.
     */
    private var pendingQuit = false

    override fun onCreate() {
        super.onCreate()
        playback = MultiPlayer()
        playback.setCallbacks(this)
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onUnbind(intent: Intent): Boolean {
        // Nothing left to play for once the screen has gone.
        if (!isPlaying) stopSelf()
        // Returning false means a later bind gets onBind again, not onRebind.
        return false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_QUIT -> quit()
            ACTION_PENDING_QUIT -> pendingQuit = true
        }
        // START_NOT_STICKY: the system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        playback.release()
        super.onDestroy()
    }

    val isPlaying: Boolean
        get() = playback.isPlaying

    val currentSong: Song?
        get() = playingQueue.getOrNull(position)

    val songProgressMillis: Int
        get() = playback.position()

    val songDurationMillis: Int
        get() = playback.duration()

    fun openQueue(queue: List<Song>, startPosition: Int, startPlaying: Boolean) {
        // An out-of-range start, which includes any empty queue, leaves the old queue untouched.
        if (startPosition !in queue.indices) return
        // Copies, so later changes to the caller's list do not reach the queue.
        originalQueue = ArrayList(queue)
        playingQueue = ArrayList(queue)
        position = startPosition
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE) shuffleKeepingCurrent()
        notifyChange(QUEUE_CHANGED)
        if (startPlaying) {
            playSongAt(position)
        } else {
            // Loads the song without starting it, so a later play() finds playback ready.
            openCurrent()
            notifyChange(META_CHANGED)
        }
    }

    private fun openCurrent(): Boolean {
        val song = currentSong ?: return false
        return playback.setDataSource(song.data)
    }

    fun playSongAt(newPosition: Int) {
        // No bound check here: a position outside the queue opens nothing and counts no play, yet
        // META_CHANGED is still sent.
        position = newPosition
        if (openCurrent()) {
            play()
            MusicHistoryStore.songPlayPlus(currentSong)
        }
        notifyChange(META_CHANGED)
    }

    fun play() {
        // Opens the current song first when the player has nothing loaded, and does nothing if
        // there is no song to open.
        if (!playback.isInitialized && !openCurrent()) return
        if (playback.start()) notifyChange(PLAY_STATE_CHANGED)
    }

    fun pause() {
        if (playback.isPlaying && playback.pause()) notifyChange(PLAY_STATE_CHANGED)
    }

    fun seek(millis: Int): Int = playback.seek(millis)

    /**
     * force: the user asked for the next song, so the queue wraps round whatever the repeat mode.
     */
    fun playNextSong(force: Boolean) {
        if (playingQueue.isEmpty()) return
        val next = position + 1
        when {
            next < playingQueue.size -> playSongAt(next)
            // Example: with five songs at position 4, next is 5; a forced skip or REPEAT_MODE_ALL
            // plays index 0, otherwise only the play state is broadcast.
            force || repeatMode == REPEAT_MODE_ALL -> playSongAt(0)
            else -> notifyChange(PLAY_STATE_CHANGED)
        }
    }

    fun back() {
        if (playingQueue.isEmpty()) return
        // Example: 3.5 s into a song restarts it; at 1.5 s on position 0 of five songs it plays
        // index 4.
        if (songProgressMillis > 2000) {
            seek(0)
        } else {
            playSongAt(if (position > 0) position - 1 else playingQueue.lastIndex)
        }
    }

    fun cycleRepeatMode() {
        // Steps NONE (0) to ALL (1) to THIS (2), then back to NONE.
        repeatMode = (repeatMode + 1) % 3
        notifyChange(REPEAT_MODE_CHANGED)
    }

    fun toggleShuffleMode() {
        val song = currentSong
        if (shuffleMode == SHUFFLE_MODE_NONE) {
            shuffleMode = SHUFFLE_MODE_SHUFFLE
            shuffleKeepingCurrent()
        } else {
            shuffleMode = SHUFFLE_MODE_NONE
            playingQueue = ArrayList(originalQueue)
            // indexOf matches by data-class equality, so the first song with equal fields wins.
            position = if (song == null) -1 else playingQueue.indexOf(song)
        }
        notifyChange(SHUFFLE_MODE_CHANGED)
        notifyChange(QUEUE_CHANGED)
    }

    /** The song in play moves to the head of a shuffled queue. */
    private fun shuffleKeepingCurrent() {
        val song = currentSong ?: return
        val rest = playingQueue.filterIndexed { index, _ -> index != position }.shuffled()
        // Example: [A, B, C, D] at position 2 becomes C followed by A, B and D in random order,
        // with position 0; with no current song the queue stays as it is.
        playingQueue = listOf(song) + rest
        position = 0
    }

    private fun quit() {
        // Cleared so that a later song end does not quit again.
        pendingQuit = false
        pause()
        stopSelf()
    }

    override fun onTrackWentToNext() {
        if (pendingQuit) {
            quit()
            return
        }
        // The player has already moved on to the following song, so the index follows, wrapping to
        // 0 after the last.
        position = (position + 1) % playingQueue.size
        MusicHistoryStore.songPlayPlus(currentSong)
        notifyChange(META_CHANGED)
    }

    override fun onTrackEnded() {
        when {
            pendingQuit -> quit()
            repeatMode == REPEAT_MODE_THIS -> playSongAt(position)
            else -> playNextSong(false)
        }
    }

    private fun notifyChange(action: String) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(Intent(action).setPackage(packageName))
    }

    companion object {
        const val PLAY_STATE_CHANGED = "sa.nian.so.playstatechanged"
        const val META_CHANGED = "sa.nian.so.metachanged"
        const val QUEUE_CHANGED = "sa.nian.so.queuechanged"
        const val REPEAT_MODE_CHANGED = "sa.nian.so.repeatmodechanged"
        const val SHUFFLE_MODE_CHANGED = "sa.nian.so.shufflemodechanged"

        const val ACTION_QUIT = "sa.nian.so.music.quit"
        const val ACTION_PENDING_QUIT = "sa.nian.so.music.pendingquit"

        const val REPEAT_MODE_NONE = 0
        const val REPEAT_MODE_ALL = 1
        const val REPEAT_MODE_THIS = 2

        const val SHUFFLE_MODE_NONE = 0
        const val SHUFFLE_MODE_SHUFFLE = 1
    }
}
