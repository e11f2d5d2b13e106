/*
 * Looks up a poem row's two text views, its tap target and its selection marker once, when the
 * holder is created, so each bind only sets values.
 */
package app.fenronor.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class FenronorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.text)
    val subtitleView: TextView = itemView.findViewById(R.id.text2)
    val itemRoot: View = itemView.findViewById(R.id.item_root)
    val selectedIndicator: View = itemView.findViewById(R.id.selected_indicator)
}
