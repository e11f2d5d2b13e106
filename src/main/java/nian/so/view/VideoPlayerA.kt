/*
 * Plays one video, whose path comes from the launching intent, in a full-screen activity using
 * ExoPlayer shown in a PlayerView. onCreate reads the extras, then either only switches to
 * landscape or builds the view and the player. initExoplayer prepares a progressive source, seeks
 * once to the start position when playback is first ready, and applies the shared mute state. The
 * toolbar menu flips orientation and toggles mute, keeping the mute and unmute items mutually
 * exclusive. onPause stores the position and pauses, onResume restarts and seeks back, and
 * onDestroy releases the player, while mute, landscape and the one-time seek live in
 * VideoPlayerMuteState so they carry across instances.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar

import butterknife.ButterKnife

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Util

import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor

import sa.nian.so.R

class VideoPlayerA : BaseDefaultActivity() {

    /**
     * Local copy of the mute choice; mute() writes it together with the shared
     * VideoPlayerMuteState flag.
     */
    private var mute = false

    private var path: String? = null

    /**
     * Start offset in milliseconds from the "position" extra; 0 means play from the beginning and
     * skips the seek.
     */
    private var position = 0L

    private var simpleExoPlayerView: PlayerView? = null

    private var toolbar: Toolbar? = null

    /* ExoPlayer */
    var player: SimpleExoPlayer? = null

    /**
     * Also passed to the data source factory cast to TransferListener, so any value assigned here
     * must implement that interface or the cast in initExoplayer throws.
     */
    var bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
    var videoTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
    /**
     * Given to the player builder, so the adaptive factory above drives track selection.
     */
    var trackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
    private var resumeWindow: Int = 0
    /**
     * Content position saved in onPause, clamped to at least 0, and sought back to in onResume.
     */
    private var resumePosition: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_video_player)
        ButterKnife.bind(this)
        setStatusBarColor()

        toolbar = findViewById(R.id.toolbar)

        initAppBar("")

        path = intent.getStringExtra("path")
        position = intent.getLongExtra("position", 0)

        // When the shared landscape flag is set, this pass only clears it and requests landscape;
        // the view and player are built only on a pass where the flag is false, so clearing it
        // here lets a later onCreate take the else branch.
        if (VideoPlayerMuteState.land) {
            VideoPlayerMuteState.land = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            initView()

            initExoplayer()
        }
    }

    private fun initView() {
        simpleExoPlayerView = findViewById<View>(R.id.simpleExoPlayerView) as PlayerView
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.video_player, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Runs before the menu is shown, so the visible item matches the shared mute flag even when an
     * earlier instance set it.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        if (VideoPlayerMuteState.mute) {
            menu?.findItem(R.id.menu_mute)?.isVisible = false
            menu?.findItem(R.id.menu_unmute)?.isVisible = true
        } else {
            menu?.findItem(R.id.menu_mute)?.isVisible = true
            menu?.findItem(R.id.menu_unmute)?.isVisible = false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     *  初始化
     */
    private fun initExoplayer() {

        player = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build()
        val userAgent = Util.getUserAgent(this, "sa.nian.so")
        val dataSourceFactory = DefaultDataSourceFactory(this, userAgent, bandwidthMeter as TransferListener)
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(path))
        player!!.prepare(videoSource)

        player?.addListener(object : Player.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The seek waits for STATE_READY so it lands on a prepared source. Example:
                // position 5000 seeks to 5 s on the first ready state and sets onePosition, so
                // later ready states after buffering or user seeks, and later players, do not jump
                // back until the flag is cleared.
                if (playbackState == Player.STATE_READY) {
                    if (position > 0) {
                        if (!VideoPlayerMuteState.onePosition) {
                            player?.seekTo(position)
                            VideoPlayerMuteState.usePosition()
                        }
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {

            }

        })

        simpleExoPlayerView?.player = player
        // Applies a mute carried over from an earlier instance before playback starts, so audio
        // never plays at full volume first.
        if (VideoPlayerMuteState.mute) {
            mute(true)
        }
        player?.playWhenReady = true
    }

    /**
     * Sets volume to 0 or back to 0.7, mirrors the choice into the field and the shared flag, and
     * swaps which menu item is visible so only the action for the other state is offered.
     */
    private fun mute(mute: Boolean) {
        if (mute) {
            player?.volume = 0f
            this@VideoPlayerA.mute = true
            VideoPlayerMuteState.mute()
            toolbar?.menu?.findItem(R.id.menu_mute)?.isVisible = false
            toolbar?.menu?.findItem(R.id.menu_unmute)?.isVisible = true
        } else {
            player?.volume = 0.7f
            this@VideoPlayerA.mute = false
            VideoPlayerMuteState.ummute()
            toolbar?.menu?.findItem(R.id.menu_mute)?.isVisible = true
            toolbar?.menu?.findItem(R.id.menu_unmute)?.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_fullscreen -> {
                // Decides from the current configuration: landscape goes to portrait, and anything
                // else, including an undefined orientation, goes to landscape.
                requestedOrientation =
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        else
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                return true
            }
            R.id.menu_mute -> {
                mute(true)
                return true
            }
            R.id.menu_unmute -> {
                mute(false)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Only acts once the player has moved past 0, so a player that never advanced is left
        // alone; it then restarts playback and seeks to the position stored by onPause.
        if (player != null && player!!.currentPosition > 0) {
            if (player != null)
                player?.playWhenReady = true

            player?.seekTo(resumePosition)
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the position only while playback is requested, then pauses; a player that was
        // already paused keeps the earlier saved values.
        if (player != null && player!!.playWhenReady) {
            resumeWindow = player!!.currentWindowIndex
            resumePosition = Math.max(0, player!!.contentPosition)

            player?.playWhenReady = false
        }
    }

    /**
     * Stops and releases the player and drops the reference so its resources are freed; the null
     * check makes a repeated call do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }
    }

    companion object {
        /**
         * Builds the intent whose "path" and "position" extras onCreate reads back; position is in
         * milliseconds, with 0 meaning no seek.
         */
        fun newIntent(activity: Activity, path: String, position: Long): Intent {
            val intent = Intent(activity, VideoPlayerA::class.java)
            intent.putExtra("path", path)
            intent.putExtra("position", position)
            return intent
        }
    }
}
