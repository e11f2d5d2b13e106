/*
 * Looks up, once per row, the content text, time text and root layout that ChatTextAdapter fills;
 * both chat layouts must contain all three ids.
 */
package app.actions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianRelativeLayout

class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contentText: TextView = itemView.findViewById(R.id.title_view_497)
    val timeText: TextView = itemView.findViewById(R.id.moneyViewLookup_72a)
    val rootLayout: NianRelativeLayout = itemView.findViewById(R.id.chatRoot_713)
}
