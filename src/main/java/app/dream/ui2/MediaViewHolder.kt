/*
 * Finds the seven views of an audio file row once, when the holder is created, so every bind
 * reuses them.
 */
package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/** A row of the audio files list. */
class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val timeText: TextView = view.findViewById(R.id.media_timeText)
    val sizeText: TextView = view.findViewById(R.id.media_sizeText)
    val dreamText: TextView = view.findViewById(R.id.media_dreamText)
    val fileText: TextView = view.findViewById(R.id.media_fileText)
    val stepText: TextView = view.findViewById(R.id.media_stepText)
    /**
     * The play and action views are plain Views, so any view type in the layout fits them.
     */
    val playView: View = view.findViewById(R.id.media_playView)
    val actionView: View = view.findViewById(R.id.media_actionView)
}
