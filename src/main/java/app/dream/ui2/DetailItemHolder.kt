/*
 * Row holder for detail rows that finds its title, subtitle, time, duration and container views
 * once, so binding code can reuse them per row.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DetailItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
    val time: TextView = view.findViewById(R.id.time)
    val duration: TextView = view.findViewById(R.id.duration)
    val container: View = view.findViewById(R.id.container)
}
