package app.dream.ui3

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * One dream row of the merge list (MultiTypeAdapter's last type): image, name and check box; the
 * whole row is the click target.
 */
class MergeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: View = view.findViewById(R.id.merge_layout)
    val image: ImageView = view.findViewById(R.id.merge_image)
    val name: TextView = view.findViewById(R.id.merge_name)
    val check: CompoundButton = view.findViewById(R.id.merge_check)
}
