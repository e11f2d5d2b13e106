/*
 * Holds the image view of one inflated image row for binding.
 */
package app.step.edit

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.tiv_image)
}
