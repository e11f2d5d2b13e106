/*
 * Base holder for milestone rows, looking up the progress bar and title text once per inflated
 * view; subclasses add more views.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.MileStoneProgressBar

abstract class MileStoneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val progressBar = view.findViewById<MileStoneProgressBar>(
            R.id.mileProgress)
    val titleText = view.findViewById<TextView>(R.id.text)
}
