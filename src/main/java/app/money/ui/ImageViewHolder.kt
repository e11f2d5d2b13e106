/*
 * Caches the single image view of a list row, found once at construction.
 */
package app.money.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ImageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.anchor)
}
