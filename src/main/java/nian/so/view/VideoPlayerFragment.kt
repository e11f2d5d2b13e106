/*
 * Shows a thumbnail for the one video path passed in the fragment arguments. Tapping the thumbnail
 * passes the path to the activity's toSystemVideo. Tapping the clear view posts a
 * VideoSelectedDeleteEvent with an empty string on the default EventBus. Create it through
 * newInstance so the path is in the arguments before onViewCreated reads it.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import nian.so.helper.loadVideoThumbNail
import nian.so.helper.toSystemVideo
import nian.so.helper.VideoSelectedDeleteEvent
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class VideoPlayerFragment : BaseDefaultFragment() {
    /**
     * Read once, on first use; a missing bundle or key gives an empty string.
     */
    private val filePath: String by lazy {
        arguments?.getString(KEY_FILEPATH) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a blank path, no thumbnail is loaded and no click listeners are attached.
        if (filePath.isBlank()) {
            return
        }
        val iv = view.findViewById<ImageView>(R.id.videoImage)
        loadVideoThumbNail(iv, filePath)
        iv.setOnClickListener {
            activity?.toSystemVideo(filePath)
        }
        view.findViewById<View>(R.id.clear).setOnClickListener {
            EventBus.getDefault().post(VideoSelectedDeleteEvent(""))
        }
    }

    companion object {
        const val KEY_FILEPATH = "filePath"
        fun newInstance(filePath: String) = VideoPlayerFragment().also {
            val b = Bundle()
            b.putString(KEY_FILEPATH, filePath)
            it.arguments = b
        }
    }
}
