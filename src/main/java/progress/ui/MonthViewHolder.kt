/*
 * Holds a month heading's label, which sits under the dayText id.
 */
package progress.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val monthText: TextView = view.findViewById(R.id.dayText)
}
