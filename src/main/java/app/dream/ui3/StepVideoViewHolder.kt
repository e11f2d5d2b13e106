/*
 * Extends the shared step-row binding for video rows. Steps of type 201 show a badge and load a
 * thumbnail from the VideoItem path.
 */
package app.dream.ui3

import nian.so.R
import android.view.View
import android.widget.ImageView
import nian.so.helper.StepWithDream
import nian.so.helper.loadVideoThumbNail
import nian.so.view.VideoItem

class StepVideoViewHolder(itemView: View) : StepViewHolder4(itemView) {

    val videoBadge: View = itemView.findViewById(R.id.video_badge)
    val thumbView: ImageView = itemView.findViewById(R.id.thumb_view)

    override fun bind(item: StepWithDream) {
        super.bind(item)

        val type = item.step.type
        if (type == 201) {
            videoBadge.visibility = View.VISIBLE
            // If the data is not a VideoItem, the badge still shows but no thumbnail is loaded.
            val videoItem = item.data as? VideoItem ?: return
            loadVideoThumbNail(thumbView, videoItem.path)
        } else {
            // Hidden explicitly because holders are reused between rows of different types.
            videoBadge.visibility = View.GONE
        }
    }
}
