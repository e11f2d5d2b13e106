/*
 * Holds the title view where CountDownAdapter writes each header's year-month text.
 */
package app.countdown.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class HeaderViewHolder internal constructor(v: View) : RecyclerView.ViewHolder(v) {
    val dateView: TextView = v.findViewById(R.id.title)
}
