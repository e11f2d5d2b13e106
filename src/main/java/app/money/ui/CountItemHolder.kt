/*
 * Holds the six views of one count row, found once when the holder is built so that binding code
 * can reuse them.
 */
package app.money.ui

import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.money.CountProgressBar

class CountItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each lookup searches the view passed in, and assigning to a non-null type makes construction
     * fail if an id is missing from that layout.
     */
    val titleView: TextView = view.findViewById(R.id.tv_count)
    val iconView: ImageView = view.findViewById(R.id.img_count)
    val progressBar: CountProgressBar = view.findViewById(R.id.progress_bar)
    val container: View = view.findViewById(R.id.layout1)
    val valueView: TextView = view.findViewById(R.id.value_of_count)
    val separator: View = view.findViewById(R.id.v_select)
}
