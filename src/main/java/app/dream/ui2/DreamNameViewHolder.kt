/*
 * Looks the name view up once, when the holder is created, so each bind reuses it.
 */
package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/** A row naming one dream. */
class DreamNameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.dream_name_name)
}
