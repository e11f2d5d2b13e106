/*
 * Shows a video preview inside a fragment, taking the video path and an image string from its
 * arguments. onViewCreated builds and prepares an ExoPlayer for the path but leaves it paused,
 * logs playback errors, and wires a clear button that posts a deletion event on the default
 * EventBus. The player lives until onDestroy, which stops and releases it.
 */
package nian.so.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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

import nian.so.base.Dog
import nian.so.helper.VideoSelectedDeleteEvent

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class VideoPlayerF : BaseDefaultFragment() {

    private var simpleExoPlayerView: PlayerView? = null

    /* ExoPlayer */
    var player: SimpleExoPlayer? = null

    var bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
    var videoTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
    var trackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

    var path = ""

    /**
     * Image string from the arguments, empty when none was given.
     */
    var image = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_play_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or keys fall back to empty strings rather than null.
        image = arguments?.getString(KEY_IMAGE) ?: ""

        path = arguments?.getString(KEY_VIDEO) ?: ""

        simpleExoPlayerView = view.findViewById<View>(R.id.simpleExoPlayerView) as PlayerView

        // Posts the event with an empty string and changes nothing locally; the reaction is left
        // to EventBus subscribers of VideoSelectedDeleteEvent.
        view.findViewById<View>(R.id.clear).setOnClickListener {
            EventBus.getDefault().post(VideoSelectedDeleteEvent(""))
        }

        // Releases any player left from an earlier view creation of this same fragment instance
        // before building a new one, since onViewCreated can run again while the instance lives.
        player?.release()
        player = SimpleExoPlayer.Builder(requireActivity()).setTrackSelector(trackSelector).build()
        val userAgent = Util.getUserAgent(requireActivity(), "sa.nian.so")
        // As in the activity, bandwidthMeter must also implement TransferListener for this cast to
        // succeed.
        val dataSourceFactory = DefaultDataSourceFactory(requireActivity(), userAgent, bandwidthMeter as TransferListener)
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(path))
        player!!.prepare(videoSource)

        player?.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                Dog.e("onPlayerError ${error.message}")
            }

        })

        simpleExoPlayerView?.player = player
        // The source is prepared but playback waits until the user starts it from the PlayerView
        // controls.
        player?.playWhenReady = false
    }


    /**
     * The player is freed here rather than with the view, so it outlives view teardown until the
     * fragment itself is destroyed.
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

        private val KEY_VIDEO = "video"
        private val KEY_IMAGE = "image"

        /**
         * Stores both strings in the arguments bundle so they survive fragment recreation;
         * onViewCreated reads them back with getString.
         */
        fun newInstance(image: String, path: String): VideoPlayerF {
            val args = Bundle()

            args.putSerializable(KEY_VIDEO, path)
            args.putSerializable(KEY_IMAGE, image)

            val fragment = VideoPlayerF()
            fragment.arguments = args
            return fragment
        }
    }
}
