/*
 * Holds the row views of layout_summary_item, looked up once per holder, for SummaryAdapter to
 * fill. countViews gathers all fourteen count badges so the adapter can hide them together before
 * each bind.
 */
package summary

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class SummaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val title: TextView = view.findViewById(R.id.title)
    val summary: TextView = view.findViewById(R.id.summary)

    /**
     * contentCount is filled for several item types, while each of the other count views belongs
     * to a single type.
     */
    val contentCount: TextView = view.findViewById(R.id.content_count)

    val imageCount: TextView = view.findViewById(R.id.image_count)
    val audioCount: TextView = view.findViewById(R.id.audio_count)
    val videoCount: TextView = view.findViewById(R.id.video_count)
    val todoCount: TextView = view.findViewById(R.id.todo_count)
    val doneCount: TextView = view.findViewById(R.id.done_count)
    val checkCount: TextView = view.findViewById(R.id.check_count)
    val checkOldCount: TextView = view.findViewById(R.id.check_count_old)
    val inCount: TextView = view.findViewById(R.id.in_count)
    val outCount: TextView = view.findViewById(R.id.out_count)
    val clockCount: TextView = view.findViewById(R.id.clock_count)
    val linkCount: TextView = view.findViewById(R.id.link_count)
    val leftCount: TextView = view.findViewById(R.id.left_count)
    val rightCount: TextView = view.findViewById(R.id.right_count)
    /**
     * A new count badge must be added here as well as declared above. Otherwise the adapter does
     * not hide it before a bind, and a recycled row keeps its visibility and text from an earlier
     * item.
     */
    val countViews: ArrayList<TextView> = arrayListOf(
        contentCount,
        imageCount,
        audioCount,
        videoCount,
        todoCount,
        doneCount,
        checkCount,
        checkOldCount,
        inCount,
        outCount,
        clockCount,
        linkCount,
        leftCount,
        rightCount
    )
}
