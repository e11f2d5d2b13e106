/*
 * Looks up each view of the row once by id when the holder is built, so binding reuses these
 * fields without searching the layout again.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * Row of the archived-dream list: name, image, finish mark and the three dates.
 */
class ArchiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameText: TextView = view.findViewById(R.id.name_text)
    val archivedText: TextView = view.findViewById(R.id.archived_text)
    val usedText: TextView = view.findViewById(R.id.used_text)
    val createdText: TextView = view.findViewById(R.id.created_text)
    /**
     * Typed as a plain View, so any view type in the layout fits here without a cast.
     */
    val finishMark: View = view.findViewById(R.id.finish_mark)
    val image: ImageView = view.findViewById(R.id.image)
    val clickView: View = view.findViewById(R.id.click_view)
}
