/*
 * Holds the views of one dream row for a RecyclerView, looking each one up by id once, when the
 * holder is built, so binding code can reuse the fields.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.setSelectedTextSize2

class DreamViewHolder(view: View, textSize: Float, textSpacing: Int) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.dreamName)
    val checkBox: AppCompatCheckBox = view.findViewById(R.id.select_dream)
    val iconView: ImageView = view.findViewById(R.id.selector_dream)
    val stepList: RecyclerView = view.findViewById(R.id.rv)
    val dateView: TextView = view.findViewById(R.id.show_add_step)
    val topDivider: View = view.findViewById(R.id.margin_top)
    val bottomDivider: View = view.findViewById(R.id.divider)

    init {
        // Text size and spacing are applied only to the title, and only at creation; rebinding the
        // holder does not apply them again.
        titleView.setSelectedTextSize2(textSize, textSpacing)
    }
}
