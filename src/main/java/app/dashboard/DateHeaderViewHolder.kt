/*
 * Holds the date text view of a header row; IntrospectAdapter fills it for date and no-progress
 * rows.
 */
package app.dashboard

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DateHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dateView: TextView = view.findViewById<TextView>(R.id.date)
}
