/*
 * Contract for an audio player backend covering data sources, transport control, position, volume
 * and audio session.
 */
package nian.so.music

interface Playback {

    val isInitialized: Boolean

    val isPlaying: Boolean

    val audioSessionId: Int

    fun setDataSource(path: String): Boolean

    fun setNextDataSource(path: String?)

    fun setCallbacks(callbacks: PlaybackCallbacks)

    fun start(): Boolean

    fun stop()

    fun release()

    fun pause(): Boolean

    fun duration(): Int

    fun position(): Int

    fun seek(whereto: Int): Int

    fun setVolume(vol: Float): Boolean

    fun setAudioSessionId(sessionId: Int): Boolean

    /**
     * The implementation reports track transitions to the listener passed to setCallbacks.
     */
    interface PlaybackCallbacks {

        fun onTrackWentToNext()

        fun onTrackEnded()
    }

}
