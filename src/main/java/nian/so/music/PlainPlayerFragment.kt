/*
 * Shows the song the service holds and sends the user's taps to MusicPlayerRemote. Views are bound
 * in onViewCreated and filled at once by updateAll, then refreshed piece by piece by the
 * AbsMusicServiceFragment callbacks as the service broadcasts changes. A main-thread Handler
 * reruns updateProgress every second while the fragment is resumed, as no broadcast carries the
 * playing position.
 */
package nian.so.music

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import me.zhanghai.android.materialplaypausedrawable.MaterialPlayPauseDrawable
import nian.so.helper.MusicUtil
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

/**
 * The expanded player: cover, song, progress, and the play, back, next, repeat and shuffle
 * controls.
 */
class PlainPlayerFragment : AbsMusicServiceFragment() {

    private lateinit var cover: ImageView
    private lateinit var songTitle: TextView
    private lateinit var songText: TextView
    private lateinit var progress: SeekBar
    private lateinit var currentTime: TextView
    private lateinit var totalTime: TextView
    private lateinit var playPause: FloatingActionButton
    private lateinit var repeat: Button
    private lateinit var shuffle: Button
    private val playPauseDrawable = MaterialPlayPauseDrawable()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself after each run, so the single post in onResume keeps it going until onPause
     * removes it.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_plain_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cover = view.findViewById(R.id.playerImage)
        songTitle = view.findViewById(R.id.songTitle)
        songText = view.findViewById(R.id.songText)
        progress = view.findViewById(R.id.progressSlider)
        currentTime = view.findViewById(R.id.songCurrentProgress)
        totalTime = view.findViewById(R.id.songTotalTime)
        playPause = view.findViewById(R.id.playPauseButton)
        repeat = view.findViewById(R.id.repeatButton)
        shuffle = view.findViewById(R.id.shuffleButton)

        // The drawable is set once; updatePlayPause only switches its state.
        playPause.setImageDrawable(playPauseDrawable)
        val playPauseHandler = PlayPauseButtonOnClickHandler()
        playPause.setOnClickListener {
            playPauseHandler.onClick(it)
            // Shrinks the button; BounceAnimationRunnable brings it back.
            playPause.scaleX = 0.9f
            playPause.scaleY = 0.9f
            playPause.alpha = 0.7f
            playPause.post(BounceAnimationRunnable(playPause))
        }
        view.findViewById<View>(R.id.previousButton).setOnClickListener(BackClickListener)
        view.findViewById<View>(R.id.nextButton).setOnClickListener(PlayNextClickListener)
        repeat.setOnClickListener(CycleRepeatClickListener)
        shuffle.setOnClickListener(ToggleShuffleClickListener)
        progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                // Only user drags seek: setting progress in updateProgress also calls this, with
                // fromUser false. The value is in milliseconds because max is the song duration.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(value)
                    updateProgress()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Fills every view from the service now, in case it was bound before this view existed.
        updateAll()
    }

    override fun onResume() {
        super.onResume()
        handler.post(progressUpdater)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(progressUpdater)
    }

    private fun updateAll() {
        updateSong()
        updatePlayPause()
        updateRepeat()
        updateShuffle()
        updateProgress()
    }

    private fun updateSong() {
        val song = MusicPlayerRemote.playingSong
        // With no song, for instance while unbound, both texts are emptied and the cover cleared.
        songTitle.text = song?.title ?: ""
        songText.text = song?.artistName ?: ""
        // The cover is read and decoded here on the main thread each time the song changes.
        cover.setImageBitmap(song?.let { loadCover(it) })
    }

    /**
     * The picture stored in the song, else cover.jpg in its folder.
     */
    private fun loadCover(song: Song) = try {
        val retriever = MediaMetadataRetriever()
        val picture = try {
            // release runs in finally, so the retriever is freed even when the path cannot be
            // read.
            retriever.setDataSource(song.data)
            retriever.embeddedPicture
        } finally {
            retriever.release()
        }
        if (picture != null) {
            BitmapFactory.decodeByteArray(picture, 0, picture.size)
        } else {
            // The fallback looks in the song's own folder; any exception in either step yields
            // null and an empty cover.
            val file = File(File(song.data).parentFile, "cover.jpg")
            if (file.exists()) BitmapFactory.decodeFile(file.path) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun updatePlayPause() {
        playPauseDrawable.playPauseState = if (MusicPlayerRemote.isPlaying) {
            MaterialPlayPauseDrawable.State.Pause
        } else {
            MaterialPlayPauseDrawable.State.Play
        }
    }

    private fun updateRepeat() {
        repeat.text = when (MusicPlayerRemote.repeatMode) {
            MusicService.REPEAT_MODE_ALL -> "列表循环"
            MusicService.REPEAT_MODE_THIS -> "单曲循环"
            else -> "不循环"
        }
    }

    private fun updateShuffle() {
        shuffle.text =
            if (MusicPlayerRemote.shuffleMode == MusicService.SHUFFLE_MODE_SHUFFLE) "随机" else "顺序"
    }

    private fun updateProgress() {
        // Both read -1 while unbound; clamping shows 0:00 instead. Max is set before progress so
        // the new value is not cut to an older, shorter max. Example: duration 215000 and position
        // 61000 fill the bar 61000 of 215000.
        val total = MusicPlayerRemote.songDurationMillis.coerceAtLeast(0)
        val current = MusicPlayerRemote.songProgressMillis.coerceAtLeast(0)
        progress.max = total
        progress.progress = current
        currentTime.text = MusicUtil.INSTANCE.getReadableDurationString(current.toLong())
        totalTime.text = MusicUtil.INSTANCE.getReadableDurationString(total.toLong())
    }

    override fun onServiceConnected() {
        // view is null before onCreateView returns and after onDestroyView; updating then would
        // touch unset or detached views, so each callback checks it.
        if (view != null) updateAll()
    }

    override fun onPlayingMetaChanged() {
        if (view == null) return
        updateSong()
        // A new song brings a new duration, so the bar is reset here as well.
        updateProgress()
        // The song list marks the song in play.
        MusicPlayerRemote.playingSong?.let { EventBus.getDefault().post(MusicSelectedChangeEvent(it)) }
    }

    override fun onPlayStateChanged() {
        // A play or pause changes only the button; song and progress stay as they are.
        if (view != null) updatePlayPause()
    }

    override fun onRepeatModeChanged() {
        if (view != null) updateRepeat()
    }

    override fun onShuffleModeChanged() {
        if (view != null) updateShuffle()
    }
}
