/*
 * Holds the title view of a month header row, looked up once when the holder is created.
 */
package app.money.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MonthHeaderViewHolder(row: View) : RecyclerView.ViewHolder(row) {
    val titleView = row.findViewById<TextView>(R.id.title)
}
