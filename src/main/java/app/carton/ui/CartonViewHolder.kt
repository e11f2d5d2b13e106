/*
 * Row holder for the carton list: it looks up its four views once at construction, so binding code
 * reuses them.
 */
package app.carton.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianLinearLayout

class CartonViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val title: TextView = item.findViewById(R.id.title_view)
    val container: NianLinearLayout = item.findViewById(R.id.rl_name_container)
    val countView: TextView = item.findViewById(R.id.count_view)
    val moreView: View = item.findViewById(R.id.more_view)
}
