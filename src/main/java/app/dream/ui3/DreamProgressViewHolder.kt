/*
 * Holds the title text and step-count progress bar, found once when the holder is created.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.view.component.DreamStepCountProgressBar
import androidx.recyclerview.widget.RecyclerView

class DreamProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.title_tv)
    val progressBar: DreamStepCountProgressBar = view.findViewById(R.id.progress)
}
