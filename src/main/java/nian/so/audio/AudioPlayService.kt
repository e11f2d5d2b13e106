/*
 * Runs one MediaPlayer inside a bound service. Bound clients get the AudioPlayManager binder and
 * call it directly: first initPlayer, then start, pause and seekTo. A ticker on the main looper
 * keeps the listener updated with the position while playback lasts. Completion and errors stop
 * the ticker. Release happens on a new file and on service destroy.
 */
package nian.so.audio

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper

/**
 * Plays one recording for AudioPlayActivity, which binds to it and drives it through
 * AudioPlayManager. While playing, the position is reported to the listener every 200 ms.
 */
class AudioPlayService : Service() {

    /**
     * One manager lasts as long as the service, and every bind returns it.
     */
    private val manager = AudioPlayManager()

    override fun onBind(intent: Intent): IBinder = manager

    override fun onDestroy() {
        manager.release()
        super.onDestroy()
    }

    /** What the player screen hears back from the service. */
    interface MediaPlayListener {
        fun onPrepared(mp: MediaPlayer)
        fun onComplete(mp: MediaPlayer)
        fun onError(mp: MediaPlayer, what: Int, extra: Int)
        fun onStatePlaying(playing: Boolean)
        fun onPlaying(duration: Int)
        fun onPause(duration: Int)
        fun onPlay()
    }

    inner class AudioPlayManager : Binder() {
        private var player: MediaPlayer? = null
        private var listener: MediaPlayListener? = null
        /**
         * Because this handler uses the main looper, ticker callbacks reach the listener on the
         * main thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Set on completion and cleared by initPlayer and start, so it only tells whether the last
         * playback ran to its end.
         */
        var isComplete = false
            private set

        val currentPosition: Int
            get() = player?.currentPosition ?: 0

        /**
         * The ticker reposts itself every 200 ms while the player plays. For example, one second
         * of playback gives about five onPlaying calls. It stops by itself once the player is
         * paused, finished or null.
         */
        private val ticker = object : Runnable {
            override fun run() {
                val mp = player ?: return
                if (mp.isPlaying) {
                    listener?.onPlaying(mp.currentPosition)
                    handler.postDelayed(this, 200)
                }
            }
        }

        /** Loads the file; playback starts with start(). A previous file is released first. */
        fun initPlayer(filePath: String, position: Int, listener: MediaPlayListener, image: String?) {
            // The old player and its ticker must go first, otherwise two players could play and
            // leak.
            release()
            this.listener = listener
            isComplete = false
            val mp = MediaPlayer()
            mp.setOnPreparedListener {
                // A positive position resumes where playback left off. Zero starts from the
                // beginning.
                if (position > 0) it.seekTo(position)
                listener.onPrepared(it)
            }
            mp.setOnCompletionListener {
                isComplete = true
                handler.removeCallbacks(ticker)
                listener.onComplete(it)
            }
            mp.setOnErrorListener { p, what, extra ->
                handler.removeCallbacks(ticker)
                listener.onError(p, what, extra)
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            try {
                mp.setDataSource(filePath)
                // prepare blocks the calling thread until the file is ready.
                mp.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the listener hears a generic error. player stays null, so start,
                // pause and seekTo then do nothing.
                listener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                mp.release()
                return
            }
            // Assigned only after prepare succeeds.
            player = mp
        }

        fun start() {
            val mp = player ?: return
            isComplete = false
            mp.start()
            listener?.onStatePlaying(true)
            listener?.onPlay()
            // The ticker is removed before it is posted, so repeated start calls never run two
            // ticker loops.
            handler.removeCallbacks(ticker)
            handler.post(ticker)
        }

        fun pause() {
            val mp = player ?: return
            // Pausing while not playing still reports onPause with the current position.
            if (mp.isPlaying) mp.pause()
            handler.removeCallbacks(ticker)
            listener?.onStatePlaying(false)
            listener?.onPause(mp.currentPosition)
        }

        fun seekTo(position: Int) {
            player?.seekTo(position)
        }

        /**
         * Can be called again at any time. With no player, it only clears the ticker.
         */
        fun release() {
            handler.removeCallbacks(ticker)
            player?.release()
            player = null
        }
    }
}
