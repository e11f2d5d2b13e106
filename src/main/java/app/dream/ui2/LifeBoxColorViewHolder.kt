package app.dream.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

/** One box of the life box grid (layout item_life_box): a square in the box's colour. */
class LifeBoxColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val colorView: CustomColorView2 = view.findViewById(R.id.color)
}
