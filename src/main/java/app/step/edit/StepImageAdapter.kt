/*
 * Lists a step's image URLs in a RecyclerView, with each row loading its URL into an
 * ImageViewHolder. A click on a row goes through DispatchingClickListener with code 7, the row
 * position and this adapter.
 */
package app.step.edit

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import nian.so.R
import nian.so.helper.loadImage

class StepImageAdapter(
    val activity: Activity,
    images: ArrayList<String>,
    val stepId: Long,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the adapter's own copy of the given list, so later changes to the caller's list do not
     * reach it.
     */
    val imageUrls: ArrayList<String> = ArrayList()

    init {
        this.imageUrls.addAll(images)
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        i: Int,
    ) {
        // The cast holds because onCreateViewHolder only creates ImageViewHolder.
        holder as ImageViewHolder
        val imageUrl = imageUrls[i]
        holder.image.loadImage(imageUrl)
        // The listener is made anew on each bind, so its position matches the row now shown.
        holder.image.setOnClickListener(DispatchingClickListener(i, 7, this))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(view)
    }
}
