package app.fenronor.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views are looked up once per holder. Each id must exist in item_fenronor_search_result, or
 * construction fails.
 */
class FenronorViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.fenronor_title)

    val authorView: TextView = itemView.findViewById(R.id.fenronor_author)

    val contentView: TextView = itemView.findViewById(R.id.fenronor_content)

    val cardView: View = itemView.findViewById(R.id.card_view)
}
