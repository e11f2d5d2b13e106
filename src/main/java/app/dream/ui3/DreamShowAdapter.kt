/*
 * Shows the owner's item list as a grid, one cell per entry, each with a dream's name and cover
 * image. Taps are forwarded to the owner through a shared click listener. The adapter holds no
 * copy of the data, so it reads the owner's list on every count and bind.
 */
package app.dream.ui3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dream.list.ClickListener
import nian.so.R
import nian.so.helper.loadImage
import nian.so.model.Dream
import nian.so.view.DreamShow

internal class DreamShowAdapter(
    private val owner: DreamListFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DreamItemHolder2(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dream_grid, parent, false)
        )
    }

    /**
     * The count is read live from the owner's list, so the owner must notify the adapter after
     * changing that list.
     */
    override fun getItemCount() = owner.items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DreamItemHolder2
        // Every entry must be a DreamShow; any other item type throws a ClassCastException here.
        val dream: Dream = (owner.items[position] as DreamShow).dream
        holder.titleView.text = dream.name
        // The listener captures the position at bind time, together with the code 11, and reports
        // both to the owner.
        holder.clickArea.setOnClickListener(ClickListener(position, 11, owner))

        // The image is loaded even when the id check below hides the cover view.
        loadImage(holder.coverImage, dream.image)

        // An id of -1 swaps the cover image for the status icon
        val id = dream.id
        if (id != null && id == -1L) {
            holder.coverImage.visibility = View.GONE
            holder.statusIcon.visibility = View.VISIBLE
        } else {
            holder.coverImage.visibility = View.VISIBLE
            holder.statusIcon.visibility = View.GONE
        }
    }
}
