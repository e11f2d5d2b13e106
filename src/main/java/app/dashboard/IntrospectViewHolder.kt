/*
 * Finds the four views of an entry row once per holder. Each entry layout inflated for it needs
 * all four ids, since a null lookup fails the non-null property.
 */
package app.dashboard

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianLinearLayout

class IntrospectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contentView: TextView = view.findViewById(R.id.content)
    val timeView: TextView = view.findViewById(R.id.time)
    val colorBar: NianLinearLayout = view.findViewById(R.id.colorBar)
    val durationView: TextView = view.findViewById(R.id.duration)
}
