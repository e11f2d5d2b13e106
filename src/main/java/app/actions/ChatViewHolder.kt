package app.actions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianRelativeLayout

/**
 * Both bubble layouts must contain views with these three ids. A missing one makes findViewById
 * return null and fails on the non-null property.
 */
class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contentText: TextView = itemView.findViewById(2131297431)
    val timeText: TextView = itemView.findViewById(2131298090)
    val rootLayout: NianRelativeLayout = itemView.findViewById(2131298067)
}
