/*
 * Caches a progress row's title text and colour box, looked up once when the holder is created.
 */
package progress.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.progress.ColorSelectedBox

class ProgressViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.title_text)
    val colorBox: ColorSelectedBox = view.findViewById(R.id.color_box)
}
