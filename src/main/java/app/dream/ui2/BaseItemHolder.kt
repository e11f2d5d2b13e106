/*
 * Row holder that finds its title, description and container views once, so binding code reuses
 * them for each row.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BaseItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
    val subtitle: TextView = view.findViewById(R.id.desc)
    val container: View = view.findViewById(R.id.container)
}
