package nian.so.view.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

/**
 * One pet of the pet picker: its picture and name; the whole row takes the click.
 */
class PetViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val image: ImageView = itemView.findViewById(R.id.image)
    val name: TextView = itemView.findViewById(R.id.name)
    val clickView: View = itemView
}
