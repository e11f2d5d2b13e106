package app.template

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * Holds the views of one template row, each found once when the holder is built so that binding
 * need not search again.
 */
class TemplateViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    val contentView = itemView.findViewById<TextView>(R.id.tv_content)
    val dividerView = itemView.findViewById<View>(R.id.divider)
    val moreView = itemView.findViewById<View>(R.id.iv_more)
    val addView = itemView.findViewById<View>(R.id.btn_add)
}
