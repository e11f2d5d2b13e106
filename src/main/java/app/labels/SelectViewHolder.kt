package app.labels

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

/** One value of a SelectFragment row: its text and the frame that shows the selection. */
class SelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val value: TextView = view.findViewById(R.id.title)
    val layout: NianLinearLayout = view.findViewById(R.id.rl_name_container)
}
