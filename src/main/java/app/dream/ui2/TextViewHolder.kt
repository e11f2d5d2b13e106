package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row that is one text (layout go_item_month). */
class TextViewHolder(row: View) : RecyclerView.ViewHolder(row) {
    val textView: TextView = row as TextView
}
