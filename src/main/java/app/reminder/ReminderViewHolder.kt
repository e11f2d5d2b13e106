/*
 * Caches a reminder row's title and container views, so binding code avoids repeated findViewById
 * lookups.
 */
package app.reminder

import sa.nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ReminderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
    val container: View = view.findViewById(R.id.container)
}
