package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds three text views and a divider, looked up once per inflated item view.
 */
class StepViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val primaryText: TextView = itemView.findViewById(2131297624)
    val secondaryText: TextView = itemView.findViewById(2131297623)
    val tertiaryText: TextView = itemView.findViewById(2131297622)
    val divider: View = itemView.findViewById(2131297543)
}
