/*
 * Fragment that shows the first-frame thumbnail of the video at the path argument in the
 * item_video_thumb layout.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import nian.so.R
import nian.so.helper.loadVideoThumbNail

/**
 * 视频流的首帧预览图
 */
class VideoThumbFragment : NoOpStepListener() {

    /**
     * A missing path becomes an empty string; it is read lazily on first use, which happens in
     * onViewCreated.
     */
    val filePath by lazy { requireArguments().getString("path") ?: "" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.item_video_thumb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A blank path leaves the view with no thumbnail and no click listeners.
        if (filePath.isBlank()) {
            return
        }
        val thumbImgV = view.findViewById<ImageView>(R.id.item_video_thumb_imgV)
        loadVideoThumbNail(thumbImgV, filePath)
        thumbImgV.setOnClickListener {
        }
        view.findViewById<View>(R.id.item_video_thumb_ripple).setOnClickListener {
        }
    }
}
